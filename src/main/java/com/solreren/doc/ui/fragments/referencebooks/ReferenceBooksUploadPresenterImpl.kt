/*
 * Uploads a reference book for the attached view. It shows a loading indicator, passes the data to
 * the interactor, and maps each of the three listener outcomes to hideLoading and then a success
 * or failure call on the view. Every view access uses a non-null assertion, so a view must be
 * attached both when the upload starts and when its callback arrives.
 */
package com.solreren.doc.ui.fragments.referencebooks

import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.referencebooks.adapter.OnUploadReferenceBookListener

class ReferenceBooksUploadPresenterImpl<V : ReferenceBookUploadView> : BasePresenter<V>(), ReferenceBooksUploadMvpPresenter<V> {


    /**
     * The interactor is created here by default but is internal and mutable, so code in the same
     * module can replace it.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    override fun uploadReferenceBook(referenceBookUploadData: ReferenceBookUploadData) {

        mvpView!!.showLoading()

        doctorAppInteractor.postUploadReferenceBook(referenceBookUploadData,
            object : OnUploadReferenceBookListener {
                override fun onUploadReferenceBookSuccess(message: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onReferenceBookUploadBookSuccess(message)
                }

                override fun onUploadReferenceBookFail(message: String) {
                    mvpView!!.hideLoading()
                    mvpView!!.onReferenceBookUploadBookFail(message)
                }

                override fun onAuthFail() {
                    mvpView!!.hideLoading()
                    // An authentication failure reaches the view through the ordinary failure
                    // callback, with a fixed message.
                    mvpView!!.onReferenceBookUploadBookFail("Authentication Failed")
                }


            })
    }


}
