/*
 * Checks PyrightReader on indented "path:line:col - severity: message (rule)" lines. Further
 * indented lines join the message, and the trailing rule in parentheses moves to the code. The
 * file header and summary lines give nothing.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PyrightReaderTest {
    /**
     * For the second finding the rule sits at the end of its continuation line, and it is still
     * split off.
     */
    private val log =
        """
        /tmp/cap/a.py
          /tmp/cap/a.py:1:8 - error: Import "nothere" could not be resolved (reportMissingImports)
          /tmp/cap/a.py:4:3 - error: Argument of type "Literal['a']" cannot be assigned to parameter "x" of type "int" in function "f"
            "Literal['a']" is not assignable to "int" (reportArgumentType)
          /tmp/cap/a.py:6:1 - warning: Expression value is unused (reportUnusedExpression)
        2 errors, 1 warning, 0 informations
        """.trimIndent()

    /**
     * Only the reportArgumentType finding's severity differs between the two tests. The
     * reportMissingImports error is expected as ERROR even with advisory on.
     */
    private fun expected(argument: Severity) =
        listOf(
            Diagnostic("/tmp/cap/a.py", 1, 8, Severity.ERROR, "Import \"nothere\" could not be resolved", "reportMissingImports"),
            Diagnostic(
                "/tmp/cap/a.py", 4, 3, argument,
                "Argument of type \"Literal['a']\" cannot be assigned to parameter \"x\" of type \"int\" in function \"f\"\n" +
                    "\"Literal['a']\" is not assignable to \"int\"",
                "reportArgumentType",
            ),
            Diagnostic("/tmp/cap/a.py", 6, 1, Severity.WARNING, "Expression value is unused", "reportUnusedExpression"),
        )

    @Test
    fun `continuation lines kept and the rule split off`() {
        assertEquals(expected(Severity.ERROR), read(PyrightReader(), log))
    }

    @Test
    fun `advisory makes errors warnings except ALWAYS_ERRORS`() {
        // advisory = true lowers the reportArgumentType error to WARNING and leaves the existing
        // warning as it is.
        assertEquals(expected(Severity.WARNING), read(PyrightReader(advisory = true), log))
    }
}
