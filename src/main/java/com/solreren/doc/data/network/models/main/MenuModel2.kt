/*
 * A menu item with a title, an image int and a price kept as text, none of which have defaults.
 */
package com.solreren.doc.data.network.models.main

class MenuModel2(var title: String, var img: Int, var price: String) {

}
