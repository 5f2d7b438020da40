/*
 * Turns Go compiler and `go vet` output into ERROR diagnostics. A placed line goes to the Held
 * buffer, tab-indented lines are added to it while it holds one, and any other line, or end(),
 * returns whatever Held releases.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Held
import com.altatix.diagnostic.Severity

/** Go compiler and `go vet`. Tab-indented lines after a placed line are added to its finding. */
class GoReader : DiagnosticReader {
    private val held = Held()

    override fun line(text: String): List<Diagnostic> {
        PLACED.matchEntire(text)?.let { match ->
            val (path, line, column, raw) = match.destructured
            // The column group is optional, so `a.go:7: bad` leaves it empty and toIntOrNull gives
            // a null column.
            val info = Diagnostic(path, line.toInt(), column.toIntOrNull(), Severity.ERROR, raw)
            return held.hold(info)
        }

        if (held.holding && text.startsWith("\t")) {
            held.add(text.trim())
            return emptyList()
        }

        return held.release()
    }

    override fun end(): List<Diagnostic> = held.release()

    private companion object {
        val PLACED = Regex("""^(?:vet: )?(\S.*?\.go):(\d+):(?:(\d+):)? (.+)$""")
    }
}
