/*
 * Checks JavacReader on plain javac output and on maven "[LEVEL] path:[line,column] message"
 * lines. A javac header takes its column from the later caret line and its details from the
 * indented lines, while a maven line is already complete.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class JavacReaderTest {
    /**
     * Indented detail lines are joined with their leading spaces trimmed, and the echoed source
     * line is not part of the message.
     */
    private val symbol = "cannot find symbol\nsymbol:   variable x\nlocation: class A"

    @Test
    fun `bare javac takes the caret column and details, maven lines are complete`() {
        // After trimIndent, the first caret has 16 spaces before it, giving 1-based column 17, and
        // the warning's caret has 8, giving column 9. The warning's later indented lines are not
        // part of its expected message.
        val log =
            """
            j/A.java:4: error: cannot find symbol
                    int y = x;
                            ^
              symbol:   variable x
              location: class A
            j/A.java:5: warning: [rawtypes] found raw type: List
                    List raw = new ArrayList();
                    ^
              missing type arguments for generic class List<E>
              where E is a type-variable:
                E extends Object declared in interface List
            [ERROR] COMPILATION ERROR : 
            [ERROR] /tmp/mj/src/main/java/A.java:[4,17] cannot find symbol
              symbol:   variable x
              location: class A
            """.trimIndent()
        // The "[ERROR] COMPILATION ERROR" banner gives nothing, and the symbol and location lines
        // after the maven line are not added to it.
        assertEquals(
            listOf(
                Diagnostic("j/A.java", 4, 17, Severity.ERROR, symbol),
                Diagnostic("j/A.java", 5, 9, Severity.WARNING, "[rawtypes] found raw type: List"),
                Diagnostic("/tmp/mj/src/main/java/A.java", 4, 17, Severity.ERROR, "cannot find symbol"),
            ),
            read(JavacReader(), log),
        )
    }

    @Test
    fun `no caret line leaves the column out, and a maven line comes after the held finding`() {
        // With no caret line the column stays null. The maven line releases the held javac error
        // first, so the output keeps input order.
        val log =
            """
            A.java:4: error: cannot find symbol
                    int y = x;
              symbol:   variable x
              location: class A
            [WARNING] /p/B.java:[2,1] deprecated
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic("A.java", 4, null, Severity.ERROR, symbol),
                Diagnostic("/p/B.java", 2, 1, Severity.WARNING, "deprecated"),
            ),
            read(JavacReader(), log),
        )
    }
}
