/*
 * Checks that Ansi.strip drops color, cursor-move, charset and OSC 8 hyperlink escapes, while
 * ordinary brackets and backslashes pass through unchanged.
 */
package com.altatix.diagnostic

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class AnsiTest {
    @Test
    fun `colors, cursor moves and hyperlinks are removed, other text kept`() {
        assertEquals("red [-Wformat=] up", Ansi.strip("\u001B[01;31mred\u001B[m [\u001B]8;;https://x\u001B\\-Wformat=\u001B]8;;\u0007] \u001B[2Aup\u001B(B\u001B7"))
        // Text with no escape bytes comes back exactly as given.
        assertEquals("a [b] \\ plain", Ansi.strip("a [b] \\ plain"))
    }
}
