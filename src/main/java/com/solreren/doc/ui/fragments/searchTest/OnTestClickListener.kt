/*
 * Callback contract through which test rows report taps that toggle a test's selection.
 */
package com.solreren.doc.ui.fragments.searchTest

import com.solreren.doc.data.network.models.testList.TestList

interface OnTestClickListener {

    fun onTestClick(testList: TestList)
    fun onTestRemoveClick(testList: TestList)

}
