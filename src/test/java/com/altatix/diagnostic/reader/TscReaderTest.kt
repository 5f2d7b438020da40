/*
 * Checks TscReader on "path(line,col): error TSnnnn: message" lines and on global "error TSnnnn:
 * message" lines. Each gathers the indented lines after it, and the TS code is split off.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TscReaderTest {
    @Test
    fun `placed and global diagnostics with continuation lines`() {
        // Continuation lines keep their leading spaces in the message, two per nesting level, as
        // the expected strings show.
        val log =
            """
            b.ts(1,5): error TS2322: Type 'Promise<string>' is not assignable to type 'Promise<number>'.
              Type 'string' is not assignable to type 'number'.
            b.ts(2,13): error TS2304: Cannot find name 'missing'.
            error TS6053: File 'nothere.ts' not found.
              The file is in the program because:
                Root file specified for compilation
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic(
                    "b.ts", 1, 5, Severity.ERROR,
                    "Type 'Promise<string>' is not assignable to type 'Promise<number>'.\n  Type 'string' is not assignable to type 'number'.",
                    "TS2322",
                ),
                Diagnostic("b.ts", 2, 13, Severity.ERROR, "Cannot find name 'missing'.", "TS2304"),
                Diagnostic(
                    null, 1, null, Severity.ERROR,
                    "File 'nothere.ts' not found.\n  The file is in the program because:\n    Root file specified for compilation",
                    "TS6053",
                ),
            ),
            read(TscReader(), log),
        )
    }
}
