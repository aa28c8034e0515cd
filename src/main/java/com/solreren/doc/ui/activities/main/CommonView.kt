/*
 * View contract whose loading and error hooks default to no-ops, leaving only onLogOutSuccess
 * required.
 */
package com.solreren.doc.ui.activities.main

import com.solreren.doc.ui.base.BaseMvpView

interface CommonView: BaseMvpView {

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onError(msg: String) {}

    fun onLogOutSuccess()

    fun onLogOutError(msg: String) {}
}
