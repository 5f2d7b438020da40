package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Held
import com.altatix.diagnostic.Severity

/**
 * Pyright and basedpyright, text mode. Headed `  path:line:col - error: message (ruleName)`, with
 * indented continuation lines beneath it that are added to the finding. The `(reportX)` at the end
 * of the message is split off as the rule.
 */
class PyrightReader(private val advisory: Boolean = false) : DiagnosticReader {
    private val held = Held()

    override fun line(text: String): List<Diagnostic> {
        PLACED.matchEntire(text)?.let { match ->
            val (path, line, column, level, raw) = match.destructured
            val info = Diagnostic(path, line.toInt(), column.toInt(), severity(level), raw)
            // The previous finding goes out through release() first, so it gets the rule split and
            // the advisory downgrade before the new one is held.
            return release() + held.hold(info)
        }

        // Continuation lines are indented past the header; keep them, shifted left by four.
        if (!held.holding || text.length <= 2 ||
            !text.startsWith("  ") || !text[2].isWhitespace() ||
            text.isBlank()
        ) {
            // Any line that is not an indented, non-blank continuation ends the held finding.
            return release()
        }

        val body = text.trimEnd()
        // A depth of 6 keeps 2 spaces; a depth below 4 keeps none.
        val depth = body.takeWhile { it.isWhitespace() }.length
        held.add(" ".repeat((depth - FIRST_LEVEL).coerceAtLeast(0)) + body.drop(depth))

        return emptyList()
    }

    override fun end(): List<Diagnostic> = release()

    private fun release(): List<Diagnostic> =
        held.release().map { info ->
            val rule = RULE.find(info.message) ?: return@map info
            val code = rule.groupValues[1]

            // In advisory mode, errors become warnings except for codes in ALWAYS_ERRORS.
            val severity = if (advisory && info.severity == Severity.ERROR && code !in ALWAYS_ERRORS) Severity.WARNING else info.severity

            info.copy(
                severity = severity,
                message = info.message.removeRange(rule.range).trimEnd(),
                code = code,
            )
        }

    private fun severity(level: String) =
        when (level) {
            "error" -> Severity.ERROR
            "warning" -> Severity.WARNING
            else -> Severity.INFO
        }

    private companion object {
        const val FIRST_LEVEL = 4

        /**
         * The message may be empty.
         */
        val PLACED = Regex("""^\s+(\S.*?):(\d+):(\d+) - (error|warning|information): (.*)$""")
        val RULE = Regex("""\s*\((report\w+)\)\s*$""")

        val ALWAYS_ERRORS =
            setOf(
                "reportMissingImports",
                "reportUndefinedVariable",
                "reportMissingModuleSource",
                "reportImportCycles",
                "reportInvalidStringEscapeSequence",
            )
    }
}
