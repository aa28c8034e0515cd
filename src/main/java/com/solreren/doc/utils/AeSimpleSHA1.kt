/*
 * Hashes the UTF-8 bytes of the text; each byte is masked to 0 to 255 so it prints as exactly two
 * hex digits.
 */
package com.solreren.doc.utils

import java.security.MessageDigest

/**
 * SHA-1 of a text, as 40 lower-case hex digits.
 */
object AeSimpleSHA1 {
    fun SHA1(text: String): String {
        val digest = MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8))
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            hex.append(String.format("%02x", b.toInt() and 0xff))
        }
        return hex.toString()
    }
}
