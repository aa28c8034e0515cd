/*
 * Preferences contract; getToken returns a non-null String, so implementations must return a value
 * rather than null.
 */
package com.solreren.doc.data.prefs

interface PrefsHelper {

    //Token
    fun getToken(): String

}
