// Stand-in for k4kotlin's null defaults (com.livinglifetechway.k4kotlin orZero / orFalse), which no
// registry serves: a null number reads as zero, a null Boolean as false.
package com.livinglifetechway.k4kotlin

fun Int?.orZero(): Int = this ?: 0

fun Long?.orZero(): Long = this ?: 0L

fun Double?.orZero(): Double = this ?: 0.0

fun Boolean?.orFalse(): Boolean = this ?: false
