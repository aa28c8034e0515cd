/*
 * Tells the caller whether logout succeeded, or passes back an error message if it failed.
 */
package com.solreren.doc.callBacks

interface OnLogOutUserListener {
    fun onLogOutSuccess()
    fun onLogOutError(msg: String)
}
