package com.solreren.doc.ui.base

open class BasePresenter<V : BaseMvpView> : MvpPresenter<V> {
    private var mvpView: V? = null
    /**
     * Null until onAttach runs, so callers must handle a missing view.
     */
    fun getMvpView(): V? {
        return mvpView
    }
    override fun onAttach(mvpView: V) {
        this.mvpView = mvpView
    }

    override fun onDetach() {}
}
