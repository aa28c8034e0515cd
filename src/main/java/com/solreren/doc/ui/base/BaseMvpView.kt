/*
 * Defines the callbacks a presenter uses to report errors, authentication failure and loading
 * state to its view.
 */
package com.solreren.doc.ui.base

interface BaseMvpView {
    fun onError(msg: String)
    fun onAuthFail()
    fun showLoading()
    fun hideLoading()
}
