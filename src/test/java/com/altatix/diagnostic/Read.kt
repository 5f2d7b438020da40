/*
 * Lets tests run a reader over whole or split output.
 */
package com.altatix.diagnostic

/** Feeds [pieces] of build output to [reader] through a [LineFeed], as a caller does, then ends it. */
fun read(reader: DiagnosticReader, vararg pieces: String): List<Diagnostic> {
    val feed = LineFeed(reader)
    // Diagnostics from the pieces come first, in order, then those end releases.
    return pieces.flatMap { feed.text(it) } + feed.end()
}
