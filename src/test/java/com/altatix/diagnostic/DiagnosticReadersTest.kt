/*
 * Checks that DiagnosticReaders.all joins several readers over one stream, so that each reader's
 * findings appear whether they come out while reading a line or only when the feed ends.
 */
package com.altatix.diagnostic

import com.altatix.diagnostic.reader.GccReader
import com.altatix.diagnostic.reader.TscReader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DiagnosticReadersTest {
    @Test
    fun `all reports what each reader finds on line and on end`() {
        val found = read(DiagnosticReaders.all(GccReader(), TscReader()), "a.c:5:12: error: ‘missing’ undeclared\n", "error TS6053: File 'nothere.ts' not found.\n")
        assertEquals(
            listOf(
                Diagnostic("a.c", 5, 12, Severity.ERROR, "‘missing’ undeclared"),
                Diagnostic(null, 1, null, Severity.ERROR, "File 'nothere.ts' not found.", "TS6053"),
            ),
            found,
        )
    }
}
