package com.altatix.diagnostic

/** Strips ANSI escape sequences (colors, cursor moves) from build output. */
object Ansi {

    fun strip(text: String): String =
        if (text.indexOf('\u001B') < 0) text else SEQUENCE.replace(text, "")

    private val SEQUENCE = Regex("""\u001B(?:\[[0-?]*[ -/]*[@-~]|\].*?(?:\u0007|\u001B\\)|[ -/]*[0-~])""")
}
