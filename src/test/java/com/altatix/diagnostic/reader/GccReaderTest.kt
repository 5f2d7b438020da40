/*
 * Checks GccReader on gcc output. Each "file:line:column: severity: message" line gives one
 * diagnostic, and a trailing bracketed option becomes the code and is cut from the message. "In
 * function" headers and source excerpt lines give nothing.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GccReaderTest {
    @Test
    fun `gcc -Wall log gives one diagnostic a placed line`() {
        // The "In function" line and the "4 | ..." source excerpt produce nothing, and the note
        // line becomes INFO.
        val log =
            """
            a.c: In function ‘main’:
            a.c:4:14: warning: format ‘%d’ expects argument of type ‘int’, but argument 2 has type ‘char *’ [-Wformat=]
                4 |     printf("%d\n", "text");
            a.c:5:12: error: ‘missing’ undeclared (first use in this function)
            a.c:5:12: note: each undeclared identifier is reported only once for each function it appears in
            a.c:3:9: warning: unused variable ‘unused’ [-Wunused-variable]
            """.trimIndent()
        // Only lines ending in a bracketed option get a code. The error line has none, so its code
        // stays absent.
        assertEquals(
            listOf(
                Diagnostic("a.c", 4, 14, Severity.WARNING, "format ‘%d’ expects argument of type ‘int’, but argument 2 has type ‘char *’", "-Wformat="),
                Diagnostic("a.c", 5, 12, Severity.ERROR, "‘missing’ undeclared (first use in this function)"),
                Diagnostic("a.c", 5, 12, Severity.INFO, "each undeclared identifier is reported only once for each function it appears in"),
                Diagnostic("a.c", 3, 9, Severity.WARNING, "unused variable ‘unused’", "-Wunused-variable"),
            ),
            read(GccReader(), log),
        )
    }

    @Test
    fun `fatal errors are errors and -Werror flags split off`() {
        // "fatal error" maps to ERROR. Both the gcc "-Werror=..." form and the comma-joined
        // "-Werror,-W..." form are kept whole as the code, and plain or typographic quotes in
        // messages stay as written.
        val log =
            """
            f.c:1:10: fatal error: nothere.h: No such file or directory
            a.c:3:9: error: unused variable ‘unused’ [-Werror=unused-variable]
            a.c:3:9: error: unused variable 'unused' [-Werror,-Wunused-variable]
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic("f.c", 1, 10, Severity.ERROR, "nothere.h: No such file or directory"),
                Diagnostic("a.c", 3, 9, Severity.ERROR, "unused variable ‘unused’", "-Werror=unused-variable"),
                Diagnostic("a.c", 3, 9, Severity.ERROR, "unused variable 'unused'", "-Werror,-Wunused-variable"),
            ),
            read(GccReader(), log),
        )
    }
}
