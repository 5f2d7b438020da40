/*
 * Converts kotlinc output into diagnostics, one per matching line, and keeps no state between
 * calls. The current form is tried first, then the older form with the parenthesised position. A
 * line matching neither yields an empty list.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Severity
import java.net.URI

/**
 * kotlinc. Both the current `path:line:col message` form and the older `path: (line, col): message`
 * form are one self-contained line.
 */
class KotlincReader : DiagnosticReader {
    override fun line(text: String): List<Diagnostic> {
        CURRENT
            .matchEntire(text)
            ?.let { match ->
                val (level, uri, path, line, column, message) = match.destructured
                return listOf(
                    Diagnostic(
                        if (uri.isEmpty()) path else path.fromUri(),
                        line.toInt(),
                        column.toInt(),
                        severity(level),
                        message,
                    ),
                )
            }

        OLDER
            .matchEntire(text)
            ?.let { match ->
                val (level, path, line, column, message) = match.destructured
                return listOf(
                    Diagnostic(
                        path,
                        line.toInt(),
                        column.toInt(),
                        severity(level),
                        message,
                    ),
                )
            }

        return emptyList()
    }

    /**
     * The regexes allow only e, w or i to reach here, so i falls to INFO.
     */
    private fun severity(level: String) =
        when (level) {
            "e" -> Severity.ERROR
            "w" -> Severity.WARNING
            else -> Severity.INFO
        }

    /**
     * If the path is not a valid URI, the exception is caught and the raw path is kept.
     */
    private fun String.fromUri() = runCatching { URI("file://$this").path }.getOrNull() ?: this

    private companion object {
        val CURRENT = Regex("""^([ewi]): (file://)?(\S.*?):(\d+):(\d+) (.+)$""")
        val OLDER = Regex("""^([ewi]): (\S.*?): \((\d+), (\d+)\): (.+)$""")
    }
}
