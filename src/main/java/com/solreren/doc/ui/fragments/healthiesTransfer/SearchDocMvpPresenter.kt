/*
 * Declares the presenter contract for searching a doctor by mobile number.
 */
package com.solreren.doc.ui.fragments.healthiesTransfer

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface SearchDocMvpPresenter<V:BaseMvpView>:MvpPresenter<V> {
    fun searchDoc(mobile:String)
}
