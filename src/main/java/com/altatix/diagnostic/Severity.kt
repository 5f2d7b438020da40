/*
 * Names the three severity levels a Diagnostic's severity field can take.
 */
package com.altatix.diagnostic

enum class Severity { ERROR, WARNING, INFO }
