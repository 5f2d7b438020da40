/*
 * Builds one combined reader from the names given on the command line, then streams standard input
 * through a LineFeed in chunks of up to 8192 characters. Diagnostics are printed as soon as each
 * chunk yields them, and those released by end are printed last.
 */
package com.altatix.diagnostic.example

import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.DiagnosticReaders
import com.altatix.diagnostic.LineFeed
import com.altatix.diagnostic.reader.GccReader
import com.altatix.diagnostic.reader.GoReader
import com.altatix.diagnostic.reader.JavacReader
import com.altatix.diagnostic.reader.KotlincReader
import com.altatix.diagnostic.reader.PyrightReader
import com.altatix.diagnostic.reader.PythonSyntaxReader
import com.altatix.diagnostic.reader.RustcReader
import com.altatix.diagnostic.reader.TscReader
import kotlin.system.exitProcess

/**
 * The map holds factories, not instances, so each name gets a fresh reader with its own state. A
 * name given twice gives two separate readers.
 */
private val READERS: Map<String, () -> DiagnosticReader> =
    mapOf(
        "gcc" to { GccReader() },
        "go" to { GoReader() },
        "javac" to { JavacReader() },
        "kotlinc" to { KotlincReader() },
        "pyright" to { PyrightReader() },
        "python" to { PythonSyntaxReader() },
        "rustc" to { RustcReader() },
        "tsc" to { TscReader() },
    )

/**
 * Reads build output from standard input with the readers named on the command line and prints
 * each diagnostic as it is found.
 */
fun main(args: Array<String>) {
    val readers =
        args.map { name ->
            val reader = READERS[name] ?: run {
                System.err.println("unknown reader '$name'; known: ${READERS.keys.joinToString()}")
                // Exit status 2 for an unknown name, before any input is read.
                exitProcess(2)
            }
            reader()
        }
    val feed = LineFeed(DiagnosticReaders.all(*readers.toTypedArray()))
    val input = System.`in`.reader()
    val buffer = CharArray(8192)
    while (true) {
        // read returns -1 at end of stream. A chunk can stop mid-line or mid-escape, and LineFeed
        // carries the remainder into the next call.
        val count = input.read(buffer)
        if (count < 0) break
        feed.text(String(buffer, 0, count)).forEach(::println)
    }
    // end must come after the last chunk, because it reads an unended final line and releases held
    // findings.
    feed.end().forEach(::println)
}
