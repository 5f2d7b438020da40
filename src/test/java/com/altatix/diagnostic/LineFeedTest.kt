/*
 * Checks LineFeed, which cuts pieces of build output into lines, strips escapes and hands each
 * line to a reader. On end it reads the unfinished last line and releases whatever the reader
 * still holds.
 */
package com.altatix.diagnostic

import com.altatix.diagnostic.reader.GccReader
import com.altatix.diagnostic.reader.TscReader
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LineFeedTest {
    /**
     * The plain gcc warning that both the colored input and the redrawn input below must reduce
     * to.
     */
    private val unused = Diagnostic("a.c", 3, 9, Severity.WARNING, "unused variable ‘unused’", "-Wunused-variable")

    @Test
    fun `colored output split across pieces reads as plain output`() {
        // gcc -Wall -fdiagnostics-color=always -fdiagnostics-urls=always, cut mid-line and mid-escape.
        val found =
            read(
                GccReader(),
                "\u001B[01m\u001B[Ka.c:3:9:\u001B[m\u001B[K \u001B[01;35m\u001B[Kwarning: \u001B[m\u001B[Kunused var",
                "iable ‘\u001B[01m\u001B[Kunused\u001B[m\u001B[K’ [\u001B[01;35m\u001B[K\u001B]8;;https://gcc.gnu.org/onlinedocs/gcc/Warning-Options.html#index-Wunused-variable\u0007-Wunused-variable\u001B]8;;\u0007\u001B[m\u001B[K]\n",
            )
        // Escapes and a word cut across the two pieces still give the same diagnostic as uncolored
        // output.
        assertEquals(listOf(unused), found)
    }

    @Test
    fun `only the text after the last carriage return is read`() {
        // The error before the lone carriage return is overwritten and gives nothing. The carriage
        // return just before the newline does not empty the line.
        val found = read(GccReader(), "a.c:1:1: error: redrawn\r", "a.c:3:9: warning: unused variable ‘unused’ [-Wunused-variable]\r\n")
        assertEquals(listOf(unused), found)
    }

    @Test
    fun `end reads the last line and releases what the reader holds`() {
        val feed = LineFeed(TscReader())
        // There is no final newline, so "  more" waits inside the feed and nothing is returned
        // yet.
        assertEquals(emptyList<Diagnostic>(), feed.text("a.ts(2,13): error TS2304: Cannot find name 'missing'.\n  more"))
        // end reads "  more" as a continuation of the held tsc error and releases it, keeping its
        // leading spaces.
        assertEquals(
            listOf(Diagnostic("a.ts", 2, 13, Severity.ERROR, "Cannot find name 'missing'.\n  more", "TS2304")),
            feed.end(),
        )
    }

    @Test
    fun `unended output past MAX_LINE is dropped`() {
        val feed = LineFeed(GccReader())
        // 1 shl 20 is 1,048,576 characters with no newline, which the test expects to be past
        // MAX_LINE, so end returns nothing.
        feed.text("a.c:1:1: error: " + "x".repeat(1 shl 20))
        assertEquals(emptyList<Diagnostic>(), feed.end())
    }
}
