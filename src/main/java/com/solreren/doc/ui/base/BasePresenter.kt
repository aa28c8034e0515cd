package com.solreren.doc.ui.base

open class BasePresenter<V : BaseMvpView?> : MvpPresenter<V> {
    // Subclasses read the view as mvpView, others through getMvpView().
    @get:JvmName("currentMvpView") protected var mvpView: V? = null
    /**
     * Null until onAttach runs, so callers must handle a missing view.
     */
    fun getMvpView(): V? {
        return mvpView
    }
    override fun onAttach(mvpView: V) {
        this.mvpView = mvpView
    }

    override fun onDetach() {
        mvpView = null
    }
}
