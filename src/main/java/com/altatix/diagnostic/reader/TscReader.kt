/*
 * Reads TypeScript compiler output line by line, passing each located or global diagnostic to hold
 * so that indented lines after it can be appended through add. Any other line, and end at the
 * close of input, returns whatever release gives.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Held
import com.altatix.diagnostic.Severity

class TscReader : DiagnosticReader {
    private val held = Held()

    override fun line(text: String): List<Diagnostic> {
        PLACED.matchEntire(text)?.let {
            val (path, line, column, level, code, message) = it.destructured
            return held.hold(Diagnostic(path, line.toInt(), column.toInt(), severity(level), message, code))
        }
        GLOBAL.matchEntire(text)?.let {
            val (level, code, message) = it.destructured
            return held.hold(Diagnostic(null, 1, null, severity(level), message, code))
        }
        // Indented lines continue the held diagnostic's message.
        if (held.holding && text.startsWith("  ") && text.isNotBlank()) {
            held.add(text.trimEnd())
            return emptyList()
        }
        return held.release()
    }

    override fun end(): List<Diagnostic> = held.release()

    private fun severity(level: String) = when (level) {
        "error" -> Severity.ERROR
        "warning" -> Severity.WARNING
        else -> Severity.INFO
    }

    private companion object {
        /**
         * Requires a non-space first character, so indented continuation lines never match as new
         * diagnostics.
         */
        private val PLACED = Regex("""^(\S.*?)\((\d+),(\d+)\): (error|warning|message) (TS\d+): (.*)$""")
        private val GLOBAL = Regex("""^(error|warning|message) (TS\d+): (.*)$""")
    }
}
