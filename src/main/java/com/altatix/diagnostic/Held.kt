package com.altatix.diagnostic

/**
 * The diagnostic a reader is still waiting to finish.
 *
 * A diagnostic can run across several lines, but only the next header says it's over. So each
 * header gives up the one before it. [add] keeps the lines after a header, [hold] of a new header
 * returns the one before it, finished with those lines, [release] gives up whatever is left
 * when the build ends.
 *
 * It only keeps [MAX_LINES] detail lines, deciding as it reads.
 */
internal class Held {

    private var held: Diagnostic? = null
    private val more = ArrayList<String>()
    private var dropped = 0

    val holding: Boolean get() = held != null

    /** Keep [diagnostic] and return the diagnostic it replaces. */
    fun hold(diagnostic: Diagnostic): List<Diagnostic> {
        val finished = release()
        held = diagnostic
        return finished
    }

    /** Remember one detail line. Lines are dropped past the cap rather than kept and trimmed later. */
    fun add(line: String) {
        if (held == null) return
        if (more.size < MAX_LINES) more.add(line) else dropped++
    }

    /** Edit the held diagnostic. */
    fun update(change: (Diagnostic) -> Diagnostic) {
        held = held?.let(change)
    }

    /** Give up the held diagnostic with its detail lines, or nothing if there isn't one. */
    fun release(): List<Diagnostic> {
        val done = held ?: return emptyList()
        val detail = if (dropped > 0) more + "($dropped more lines are in the build's log)" else more.toList()
        held = null
        more.clear()
        dropped = 0
        return listOf(
            if (detail.isEmpty()) done
            else done.copy(message = (listOf(done.message) + detail).joinToString("\n")),
        )
    }

    private companion object {
        /** Most detail lines kept for one diagnostic. */
        const val MAX_LINES = 200
    }
}
