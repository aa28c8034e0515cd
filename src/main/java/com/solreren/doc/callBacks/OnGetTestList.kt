/*
 * Passes one TestListData on success, else an error message or auth failure.
 */
package com.solreren.doc.callBacks

import com.solreren.doc.data.network.models.testList.TestListData

/**
 * Tests a centre offers.
 */
interface OnGetTestList {
    fun onGetTestListResponse(list: TestListData)
    fun onError(msg: String)
    fun onAuthFail()
}
