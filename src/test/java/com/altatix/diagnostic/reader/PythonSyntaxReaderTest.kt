/*
 * Checks PythonSyntaxReader. An "ExceptionName: message" line becomes an ERROR at the most recent
 * 'File "...", line N' frame, with the exception name as the code. A "path:N: SomethingWarning:
 * message" line becomes a WARNING.
 */
package com.altatix.diagnostic.reader

import com.altatix.diagnostic.Diagnostic
import com.altatix.diagnostic.Severity
import com.altatix.diagnostic.read
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class PythonSyntaxReaderTest {
    @Test
    fun `tracebacks, syntax errors and warnings`() {
        val log =
            """
            Traceback (most recent call last):
              File "/tmp/cap/t.py", line 3, in <module>
                f()
              File "/tmp/cap/t.py", line 2, in f
                return undefined_name
                       ^^^^^^^^^^^^^^
            NameError: name 'undefined_name' is not defined
              File "/tmp/cap/s.py", line 1
                def f(:
                      ^
            SyntaxError: invalid syntax
            /tmp/cap/w.py:2: DeprecationWarning: invalid escape sequence '\d'
              r = "\d"
            """.trimIndent()
        assertEquals(
            listOf(
                Diagnostic("/tmp/cap/t.py", 2, null, Severity.ERROR, "name 'undefined_name' is not defined", "NameError"),
                Diagnostic("/tmp/cap/s.py", 1, null, Severity.ERROR, "invalid syntax", "SyntaxError"),
                Diagnostic("/tmp/cap/w.py", 2, null, Severity.WARNING, "invalid escape sequence '\\d'", "DeprecationWarning"),
            ),
            read(PythonSyntaxReader(), log),
        )
    }

    @Test
    fun `an error needs a frame of its own`() {
        // ValueError has no frame before it and is dropped. KeyError takes the line-3 frame, and
        // TypeError finds that frame already used, so only one diagnostic results.
        val log =
            """
            ValueError: no frame yet
              File "/tmp/cap/t.py", line 3, in <module>
            KeyError: 'a'
            During handling of the above exception, another exception occurred:
            TypeError: frame already used
            """.trimIndent()
        assertEquals(
            listOf(Diagnostic("/tmp/cap/t.py", 3, null, Severity.ERROR, "'a'", "KeyError")),
            read(PythonSyntaxReader(), log),
        )
    }
}
