/*
 * Declares the requests an oncology screen's presenter can start: dashboard data, the country and
 * currency list, a paged search, medicine types, medicine details and adding a lead. Every
 * parameter is a String and nothing is returned, as results come back later through the view.
 */
package com.solreren.doc.ui.fragments.oncology

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface OncoDashBoardMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getOncoDashBoard()
    fun getCountryListWithCurrency()
    fun getOncoSearch(
            limit: String,
            page: String,
            search_type: String,
            global_search: String,
            search_value: String)

    fun getOncoMedicineTypes(
            type: String,
            page: String,
            limit: String
    )

    fun getOncoMedicineDetails(
            currency_id: String,
            id: String)

    fun postOncoLeadAdd(
            contact_no: String,
            gender: String,
            is_chargeable: String,
            first_name: String,
            dob: String,
            last_name: String,
            tests: String,
            email: String)
}
