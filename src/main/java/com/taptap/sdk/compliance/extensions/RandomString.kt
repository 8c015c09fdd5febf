/*
 * Builds a string of the given length from random ASCII letters and digits, such as the
 * 32-character session id.
 */
package com.taptap.sdk.compliance.extensions

private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

internal fun getRandomString(length: Int) = String(CharArray(length) { CHARS.random() })
