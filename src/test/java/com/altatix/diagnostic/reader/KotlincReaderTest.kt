/*
 * Checks KotlincReader on both the "e: path:line:col message" form and the "w: path: (line, col):
 * message" form.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class KotlincReaderTest {
    @Test
    fun `both forms read, a file uri decoded, other lines skipped`() {
        // The file URI becomes a plain path with %20 decoded to a space. The "warning:" line has
        // no location and yields nothing.
        val log =
            """
            e: file:///tmp/my%20app/Main.kt:3:5 Unresolved reference 'x'.
            w: /tmp/app/Main.kt: (7, 9): Variable 'y' is never used
            warning: language version 1.9 is deprecated
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic("/tmp/my app/Main.kt", 3, 5, Severity.ERROR, "Unresolved reference 'x'."),
                Diagnostic("/tmp/app/Main.kt", 7, 9, Severity.WARNING, "Variable 'y' is never used"),
            ),
            read(KotlincReader(), log),
        )
    }
}
