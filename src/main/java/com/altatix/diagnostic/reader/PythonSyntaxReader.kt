/*
 * Turns Python traceback and warning output, fed line by line, into diagnostics. Frame lines only
 * record a location; a later exception line becomes an error there, while path:line warning lines
 * are reported at once.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.DiagnosticReader
import com.altatix.diagnostic.Severity

class PythonSyntaxReader : DiagnosticReader {
    // Location from the last "File ..., line ..." frame, reported with the error line that follows it.
    private var path: String? = null
    private var line = 0

    override fun line(text: String): List<Diagnostic> {
        PLACE.matchEntire(text)?.let {
            path = it.groupValues[1]
            // A later frame overwrites this one, so the last frame listed before the error is
            // used.
            line = it.groupValues[2].toInt()
            return emptyList()
        }
        WARNING.matchEntire(text)?.let {
            val (file, at, kind, message) = it.destructured
            return listOf(Diagnostic(file, at.toInt(), null, Severity.WARNING, message, kind))
        }
        val at = path ?: return emptyList()
        // Lines between frame and error, such as echoed source, match nothing and keep the
        // location.
        val error = ERROR.matchEntire(text) ?: return emptyList()
        path = null
        return listOf(
            Diagnostic(
                at,
                line,
                null,
                Severity.ERROR,
                error.groupValues[2],
                error.groupValues[1],
            ),
        )
    }

    private companion object {
        private val PLACE = Regex("""^\s*File "(.+)", line (\d+)(?:,.*)?$""")
        private val ERROR = Regex("""^(\w*(?:Error|Exception|Warning)): (.+)$""")
        private val WARNING = Regex("""^(.+\.pyi?):(\d+): (\w*Warning): (.+)$""")
    }
}
