/*
 * Parses javac output in two shapes. A bare `File.java:line: error:` header is held, and a state
 * machine then reads the lines after it. It skips the echoed source line, takes the column from a
 * caret line, and adds indented `name: value` lines as details. Any other line releases the
 * finding. A maven `[ERROR] File.java:[line,col]` line is complete on its own and is returned
 * after whatever was held.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Held
import com.altatix.diagnostic.Severity

/** javac output: bare, and with a maven `[ERROR]` wrapper. */
class JavacReader : DiagnosticReader {
    private val held = Held()
    private var state = State.IDLE

    private enum class State { IDLE, SOURCE, CARET, DETAILS }

    override fun line(text: String): List<Diagnostic> {
        HEADER.matchEntire(text)?.let { match ->
            val (path, line, level, message) = match.destructured
            state = State.SOURCE
            return held.hold(Diagnostic(path, line.toInt(), null, severity(level), message))
        }

        MAVEN.matchEntire(text)?.let { match ->
            val (level, path, line, column, message) = match.destructured
            state = State.IDLE
            return held.release() +
                Diagnostic(path, line.toInt(), column.toInt(), severity(level), message)
        }

        when (state) {
            State.IDLE -> return emptyList()

            State.SOURCE -> state = State.CARET

            State.CARET -> {
                val caret = text.indexOf('^')
                // The line must hold only `^` and whitespace to count as a caret line. Otherwise
                // it is read as a detail, or as the end of the finding.
                if (caret < 0 || !text.isBlankExcept('^')) return details(text)
                // Columns are 1-based: a caret at index 4 gives column 5.
                held.update { it.copy(column = caret + 1) }
                state = State.DETAILS
            }

            State.DETAILS -> return details(text)
        }

        return emptyList()
    }

    override fun end(): List<Diagnostic> {
        val released = held.release()
        state = State.IDLE

        return released
    }

    private fun details(text: String): List<Diagnostic> {
        if (text.matches(DETAIL)) {
            held.add(text.trim())
            state = State.DETAILS

            return emptyList()
        }

        state = State.IDLE

        return held.release()
    }

    private fun String.isBlankExcept(char: Char): Boolean = all { it == char || it.isWhitespace() }

    /**
     * Any level other than error, in any letter case, becomes WARNING.
     */
    private fun severity(level: String): Severity =
        if (level.equals("error", ignoreCase = true)) Severity.ERROR else Severity.WARNING

    private companion object {
        val HEADER = Regex("""^(\S.*?\.java):(\d+): (error|warning): (.+)$""")
        val MAVEN = Regex("""^\[(ERROR|WARNING)\] (\S.*?\.java):\[(\d+),(\d+)\] (.+)$""")

        // `symbol:`, `location:`, `required:` — the note javac indents under a finding.
        val DETAIL = Regex("""^\s+\w[\w ]*:\s.*$""")
    }
}
