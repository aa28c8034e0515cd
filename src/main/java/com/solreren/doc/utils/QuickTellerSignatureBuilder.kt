/*
 * Holds the inputs of a signed request: the companion holds client id, secret key, nonce and SHA1
 * method for all instances; each instance holds its own URL, terminal id, verb and timestamp.
 */
package com.solreren.doc.utils

class QuickTellerSignatureBuilder {

    companion object {
        internal var clientid = "YOUR_CLIENT_ID"
        internal var secretkey = "YOUR_SECRET_KEY"
        internal var nonce = ""
        internal var singanturemethod = "SHA1"
    }

    internal var url = "https://sandbox.interswitchng.com/api/v2/quickteller/billers"
    internal var terminalid = "YOUR_TERMINAL_ID"
    internal var http_verb = "GET"
    internal var timestamp = ""
}
