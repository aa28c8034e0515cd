package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.relationlist.RelationList
import java.util.ArrayList

/**
 * Relations a family member can have.
 */
interface OnGetRelationsListResponse {
    fun onGetRelationResponse(list: ArrayList<RelationList>)
    fun onError(msg: String)
    fun onAuthFail()
}
