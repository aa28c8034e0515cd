/*
 * Presenter for the prescribe-medicine screen; it holds its own interactor instance, and its
 * callApi has an empty body, so calling it has no effect.
 */
package com.solreren.doc.ui.fragments.prescription.prescribeMedicine

import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter

class PrescribeMedicinePresenter<V : PrescribeMedicineView>: BasePresenter<V>(), PrescribeMedicineMvpPresenter<V> {
    internal var doctorAppnInteractor : DoctorAppnInteractorImpl = DoctorAppnInteractorImpl()

    override fun callApi() {

    }
}
