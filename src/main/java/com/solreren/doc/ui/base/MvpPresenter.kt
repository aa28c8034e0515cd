/*
 * Defines the contract for presenters that bind to a view when it is attached and release it when
 * it is detached.
 */
package com.solreren.doc.ui.base

interface MvpPresenter<V : BaseMvpView?> {
    fun onAttach(mvpView: V)
    fun onDetach()
}
