/*
 * Callbacks through which the search presenter delivers found doctor data or an error message.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer

import com.solreren.doc.data.network.models.searchDoc.DocData
import com.solreren.doc.ui.base.BaseMvpView

interface SearchDoctorView:BaseMvpView{
    fun onGetDocDataResponse(data: DocData)

    fun onGetDocDataError(mobileMsg: String)

}
