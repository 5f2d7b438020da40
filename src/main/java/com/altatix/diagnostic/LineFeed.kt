package com.altatix.diagnostic

/**
 * Prepares build output for a [DiagnosticReader]: splits it into lines and removes the ANSI
 * escape sequences that colors and cursor moves add. You choose how the build is captured.
 *
 * Output that never reaches a newline cannot hold more than [MAX_LINE] characters, so a tool that
 * redraws one line with cursor moves cannot grow it without limit.
 *
 * @param reader reads each line.
 */
class LineFeed(private val reader: DiagnosticReader) {

    private val pending = StringBuilder()

    /** Feed one piece of output and get any diagnostics it completed. */
    fun text(piece: String): List<Diagnostic> {
        val found = mutableListOf<Diagnostic>()
        var from = 0
        while (true) {
            val end = piece.indexOf('\n', from)
            if (end < 0) break
            pending.append(piece, from, end)
            found += emit()
            from = end + 1
        }
        pending.append(piece, from, piece.length)
        if (pending.length > MAX_LINE) pending.setLength(0)
        return found
    }

    /** Output is over: read what is left and let the reader finish anything it was holding. */
    fun end(): List<Diagnostic> {
        val found = if (pending.isEmpty()) emptyList() else emit()
        return found + reader.end()
    }

    private fun emit(): List<Diagnostic> {
        var line = Ansi.strip(pending.toString())
        pending.setLength(0)
        line = line.removeSuffix("\r")
        val closing = line.lastIndexOf('\r')
        if (closing >= 0) line = line.substring(closing + 1)
        return reader.line(line)
    }

    private companion object {
        /** Most characters kept for one line before it is thrown away. */
        const val MAX_LINE = 1 shl 20
    }
}
