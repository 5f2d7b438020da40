/*
 * Checks RustcReader on rustc's short format "path:line:col: level[code]: message". Summary lines
 * with no location are skipped.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RustcReaderTest {
    @Test
    fun `short format with level and code`() {
        // The warning has no bracketed code, so its code is absent. "E0308" is split off the
        // error's level. "warning: 1 warning emitted" and "error: aborting ..." give nothing.
        val log =
            """
            b.rs:2:9: warning: unused variable: `x`: help: if this is intentional, prefix it with an underscore: `_x`
            warning: 1 warning emitted
            c.rs:1:26: error[E0308]: mismatched types: expected `i32`, found `&str`
            error: aborting due to 1 previous error
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic("b.rs", 2, 9, Severity.WARNING, "unused variable: `x`: help: if this is intentional, prefix it with an underscore: `_x`"),
                Diagnostic("c.rs", 1, 26, Severity.ERROR, "mismatched types: expected `i32`, found `&str`", "E0308"),
            ),
            read(RustcReader(), log),
        )
    }

    @Test
    fun `note and help are info`() {
        // The note and help levels both map to INFO and carry no code.
        assertEquals(
            listOf(
                Diagnostic("c.rs", 1, 20, Severity.INFO, "expected due to this"),
                Diagnostic("c.rs", 1, 26, Severity.INFO, "try using a conversion method"),
            ),
            read(RustcReader(), "c.rs:1:20: note: expected due to this\nc.rs:1:26: help: try using a conversion method\n"),
        )
    }
}
