/*
 * Loads spa categories through the interactor for the attached view. It calls showLoading and
 * starts the request, and in each of the three outcomes it calls hideLoading before passing the
 * list, the message or the auth failure to the view. The view is read with a non-null assertion
 * both at the start and in every callback, so it must still be attached when the response comes
 * back.
 */
package com.solreren.doc.ui.fragments.spacare.categories

import com.solreren.doc.data.network.models.spacare.ModelSpacareCategory
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class SpaCategoriesListPresenter<V : SpanCategoriesView> : BasePresenter<V>(), SpaCategoriesListMvpPresenter<V> {
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun getSpanCategories(limit: String, page: String, category_id: String) {
        mvpView!!.showLoading()
        doctorAppInteractor.getSpaCategories(limit, page, category_id, object : OnGetSpaCategoriesResponseListener {
            override fun onGetSpaCategoriesSuccess(data: ArrayList<ModelSpacareCategory>) {
                mvpView!!.hideLoading()
                mvpView!!.onGetSpaCategoriesSuccess(data)
            }

            override fun onGetSpaCategoriesFailure(mobileMsg: String) {
                mvpView!!.hideLoading()
                mvpView!!.onGetSpaCategoriesFailure(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.hideLoading()
                mvpView!!.onAuthFail()
            }
        })
    }
}
