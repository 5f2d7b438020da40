package com.altatix.diagnostic

/**
 * Reads one tool's diagnostic lines. Feed it one line at a time with [line], then call [end] once
 * the build finishes.
 *
 * @see DiagnosticReaders.all to combine readers.
 */
interface DiagnosticReader {

    /** Diagnostics completed by [line]. May be empty when the line continues a held diagnostic. */
    fun line(text: String): List<Diagnostic>

    /** Diagnostics still held when the build ends. */
    fun end(): List<Diagnostic> = emptyList()
}
