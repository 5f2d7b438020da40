package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Severity

/**
 * gcc and clang in text mode. Each placed line is one diagnostic; a trailing `[-W...]` flag is split
 * off the message and kept alongside it.
 */
class GccReader : DiagnosticReader {
    override fun line(text: String): List<Diagnostic> {
        // Lines without both a line and a column, such as include chains and source echoes, yield
        // nothing.
        val match = PLACED.matchEntire(text) ?: return emptyList()
        val (path, line, column, level, raw) = match.destructured
        val severity =
            when (level) {
                "fatal error", "error" -> Severity.ERROR
                "warning" -> Severity.WARNING
                else -> Severity.INFO
            }
        // Only a bracketed flag at the very end counts: "unused 'x' [-Wunused-variable]" gives
        // message "unused 'x'" and rule "-Wunused-variable".
        val flag = FLAG.find(raw)
        val message = if (flag == null) raw else raw.removeRange(flag.range).trimEnd()
        return listOf(Diagnostic(path, line.toInt(), column.toInt(), severity, message, flag?.groupValues?.get(1)))
    }

    private companion object {
        val PLACED = Regex("""^(\S.*?):(\d+):(\d+): (fatal error|error|warning|note): (.+)$""")
        val FLAG = Regex("""\s*\[(-W[\w-]+(?:=[\w-]*)?|-Werror[\w,=-]*)]$""")
    }
}
