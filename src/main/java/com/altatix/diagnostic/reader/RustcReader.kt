/*
 * Maps each one-line rustc message of the form path:line:column: level[code]: message to a
 * diagnostic; other lines give nothing, and no state carries between lines.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Severity

class RustcReader : DiagnosticReader {
    override fun line(text: String): List<Diagnostic> {
        val placed = PLACED.matchEntire(text) ?: return emptyList()
        val (path, line, column, level, rule, message) = placed.destructured
        val severity =
            when (level) {
                "error" -> Severity.ERROR
                "warning" -> Severity.WARNING
                else -> Severity.INFO
            }
        // Without a bracketed code the rule group is empty and becomes null; note and help map to
        // INFO.
        return listOf(Diagnostic(path, line.toInt(), column.toInt(), severity, message, rule.ifEmpty { null }))
    }

    private companion object {
        private val PLACED = Regex("""^(\S.*?):(\d+):(\d+): (error|warning|note|help)(?:\[(\w+)\])?: (.+)$""")
    }
}
