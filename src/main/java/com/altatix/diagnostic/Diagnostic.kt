package com.altatix.diagnostic

/** One diagnostic with the location you'd jump to. [path] may be `null`. */
data class Diagnostic(
    val path: String?,
    val line: Int,
    val column: Int? = null,
    val severity: Severity,
    val message: String,
    val code: String? = null,
    val endLine: Int? = null,
    val endColumn: Int? = null,
)
