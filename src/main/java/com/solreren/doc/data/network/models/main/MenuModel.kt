/*
 * A menu item with a title, a required image int, a count kept as text defaulting to "0", and a
 * selected flag that starts false.
 */
package com.solreren.doc.data.network.models.main

class MenuModel(var title: String = "", var img: Int, var notiCount: String = "0", var selected: Boolean = false) {

}
