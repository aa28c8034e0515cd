/*
 * Wraps a nullable RelationList list that starts empty, not null.
 */
package com.solreren.doc.data.network.models.relationlist

data class RelationListData (
    var list: ArrayList<RelationList>? = arrayListOf()
)
