/*
 * Checks GoReader. A "path:line[:column]: message" header gathers the tab-indented lines that
 * follow it into its message, and a "# package" line or any untabbed line ends it. Every finding
 * is an ERROR.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GoReaderTest {
    @Test
    fun `go build and go vet findings are errors with their tab lines`() {
        // The "vet: " prefix is dropped, so go vet findings read like build errors.
        val log =
            "# example.com/g\n" +
                "./a.go:12:12: cannot use T{} (value of type T) as type I in variable declaration:\n" +
                "\tT does not implement I (wrong type for M method)\n" +
                "\t\thave M(i int)\n" +
                "\t\twant M()\n" +
                "# example.com/g\n" +
                "vet: ./a.go:4:17: cannot use 1 (untyped int constant) as string value in variable declaration\n"
        // Indented lines lose all their leading tabs and are joined to the header's message with
        // newlines.
        assertEquals(
            listOf(
                Diagnostic(
                    "./a.go", 12, 12, Severity.ERROR,
                    "cannot use T{} (value of type T) as type I in variable declaration:\n" +
                        "T does not implement I (wrong type for M method)\nhave M(i int)\nwant M()",
                ),
                Diagnostic("./a.go", 4, 17, Severity.ERROR, "cannot use 1 (untyped int constant) as string value in variable declaration"),
            ),
            read(GoReader(), log),
        )
    }

    @Test
    fun `a line with no column, ended by the next untabbed line`() {
        val reader = GoReader()
        // Without a column the header is still accepted, but it is held, so nothing is returned
        // yet.
        assertEquals(emptyList<Diagnostic>(), reader.line("./a.go:7: undefined: missing"))
        assertEquals(emptyList<Diagnostic>(), reader.line("\tdetail"))
        // A line indented with spaces instead of a tab is not a detail, so it releases the held
        // finding.
        assertEquals(
            listOf(Diagnostic("./a.go", 7, null, Severity.ERROR, "undefined: missing\ndetail")),
            reader.line("  not a tab"),
        )
        // Nothing is left held, so end returns an empty list.
        assertEquals(emptyList<Diagnostic>(), reader.end())
    }
}
