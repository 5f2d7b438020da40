/*
 * Checks Held, which keeps one header diagnostic and appends detail lines to its message until a
 * new header or release gives it up.
 */
package com.altatix.diagnostic

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HeldTest {
    private val first = Diagnostic("a", 1, null, Severity.ERROR, "first")

    @Test
    fun `a new header gives up the one before it`() {
        val held = Held()
        assertEquals(emptyList<Diagnostic>(), held.hold(first))
        held.add("detail")
        // Holding a second header returns the first with "detail" joined on a newline and keeps
        // the new header unchanged.
        assertEquals(listOf(first.copy(message = "first\ndetail")), held.hold(first.copy(line = 2)))
        assertEquals(listOf(first.copy(line = 2)), held.release())
    }

    @Test
    fun `lines past 200 are counted, not kept`() {
        val held = Held()
        held.hold(first)
        // With 203 detail lines, 200 are kept and the other 3 become one count line, so the
        // message has 1 + 200 + 1 = 202 lines.
        repeat(203) { held.add("line $it") }
        val lines = held.release().single().message.lines()
        assertEquals(202, lines.size)
        assertEquals("line 199", lines[200])
        assertEquals("(3 more lines are in the build's log)", lines[201])
    }
}
