/*
 * Builds the authorization values for QuickTeller calls: a header from the client id and a
 * per-request signature over verb, URL, timestamp, a fresh random nonce and the client
 * credentials. getSignature stores the nonce it used in the shared nonce field, so a caller must
 * read nonce after signing and before signing again. It also holds request constants: verb names,
 * string category codes, the base URL and a request reference.
 */
package com.solreren.doc.utils

import android.net.Uri
import android.util.Base64
import android.util.Log
import java.security.SecureRandom
import org.apache.commons.codec.binary.Hex

object QuickTellerUtils {
    const val SP_QUICK_TELLER_RECENT_PREFIX = "QUICKTELLER_RECENT_"
    const val DEFAULT_QUICK_TELLER_LOGO = "https://cdn3.iconfinder.com/data/icons/communication-glyph-white-with-multicolor-backgrou/2048/8_-_Telecom_Tower-512.png"
    val GET = "GET"
    val POST = "POST"
    var nonce = ""
        internal set
    var singanturemethod = "SHA1"

    val UTILITY = "1"
    val DSTV = "2"
    val INTERNET = "5"
    val PREPAID = "3"
    val POSTPAID = "4"

    /**
     * Read once at object initialization: if the doc.stub.url system property is set, the base
     * becomes "<property>/quickteller/", otherwise the fixed host.
     */
    val BASEURL = System.getProperty("doc.stub.url")?.let { "$it/quickteller/" } ?: "https://saturn.interswitchng.com/api/v2/quickteller/"
   internal var clientid = "YOUR_CLIENT_ID"
    internal var secretkey =  "YOUR_SECRET_KEY"

    var terminalid = "YOUR_TERMINAL_ID"
    val requestReference = "1649"


    /**
     * Recomputed on each read, so it reflects the current clientid.
     */
    val authorisation: String
        get() = "InterswitchAuth " + getBase64(clientid)

    fun getBase64(str: String): String {
        // URL-safe alphabet without line breaks keeps the value usable in a single header line.
        val encoded = Base64.encode(str.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE)
        return String(encoded)
    }

    fun getSignature(http_verb: String, url: String, timestamp: String): String {
        var sig = ""
        try {
            // Each call replaces nonce, so one request must send the nonce and signature from the
            // same call. Uri.encode percent-encodes the URL, including its slashes and colons. On
            // any exception this returns an empty string.
            nonce = getRandomString(32)
            var baseStringToBeSigned: String = http_verb + "&" + Uri.encode(url) + "&" + timestamp + "&" + nonce +
                    "&" + clientid + "&" + secretkey

            val strSHA1 = AeSimpleSHA1.SHA1(baseStringToBeSigned)
            Log.e("strSHA1", strSHA1)
            val chars = strSHA1.toCharArray()
            // The hash result is read as a hex string, turned back into raw bytes, then standard
            // Base64 encoded.
            val encoded = Base64.encode(Hex.decodeHex(chars), Base64.NO_WRAP)
            sig = String(encoded)

            println("signature " + sig)
        } catch (e: Exception) {
            Log.e("QuickTeller:", e.toString())
        }

        return sig
    }


    /**
     * Each character is drawn uniformly from 36 lowercase letters and digits; numValidCharacters
     * must equal the length of source. A length of 0 gives an empty string.
     */
    fun getRandomString(length: Int): String {
        val numValidCharacters = 36
        val source = "abcdefghijklmnopqrstuvwxyz0123456789"

        val random = SecureRandom()
        val builder = StringBuilder(length)
        for (i in 0 until length) {
            builder.append(source[random.nextInt(numValidCharacters)])
        }

        return builder.toString()
    }
}
