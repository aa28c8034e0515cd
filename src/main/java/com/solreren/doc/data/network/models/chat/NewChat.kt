/*
 * Wraps a single name; its default lets the class be built without arguments.
 */
package com.solreren.doc.data.network.models.chat

data class NewChat(
   var name: String = ""
)
