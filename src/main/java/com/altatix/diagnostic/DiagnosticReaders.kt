package com.altatix.diagnostic

object DiagnosticReaders {

    /** One reader that runs each of [readers] and reports everything any of them found. */
    fun all(vararg readers: DiagnosticReader): DiagnosticReader =
        if (readers.size == 1) readers[0]
        else object : DiagnosticReader {
            override fun line(text: String): List<Diagnostic> =
                readers.flatMap { it.line(text) }

            override fun end(): List<Diagnostic> =
                readers.flatMap { it.end() }
        }
}
