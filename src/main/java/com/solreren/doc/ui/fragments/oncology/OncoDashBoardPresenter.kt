/*
 * Turns each oncology request into one interactor call and sends its answer back to the attached
 * view. Each method hands the interactor an anonymous listener. The listener forwards success to
 * the matching view method, every error message to OnGetOncologyDashBoardError and an auth failure
 * to onAuthFail. Apart from the interactor, the only shared state is searchCount, which only
 * getOncoSearch reads and writes. Every callback dereferences mvpView with !!, so the view must be
 * attached through onAttach before any response arrives, as the currency fragment does right after
 * creating the presenter.
 */
package com.solreren.doc.ui.fragments.oncology

import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.oncology.callbacks.OnAddLeadResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetCurrencyResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnGetOncoDashBoardResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineDetailsResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineSearchResponseListener
import com.solreren.doc.ui.fragments.oncology.callbacks.OnOncoMedicineTypeResponseListener
import com.solreren.doc.ui.fragments.oncology.models.OncoAddLeadResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoCountryListWithCurrencyResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineDetailsResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineSearchResponse
import com.solreren.doc.ui.fragments.oncology.models.OncoMedicineTypeResponse
import com.solreren.doc.ui.fragments.oncology.models.OncologyDashboardResponse

class OncoDashBoardPresenter<V : OncologyDashBoardView> : BasePresenter<V>(), OncoDashBoardMvpPresenter<V> {

    /**
     * Every request goes through this instance. As an internal var it can be replaced by another
     * DoctorAppInteractor from within the module, and each method uses whichever instance is set
     * at the moment it is called.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    /** Counts getOncoSearch calls, so a search's results can tell whether a later search was made. */
    private var searchCount = 0

    /**
     * The dashboard's success has its own view method rather than an onSuccessResponse overload,
     * while its errors share OnGetOncologyDashBoardError with every other request here.
     */
    override fun getOncoDashBoard() {
        doctorAppInteractor.getOncoDashboard(object : OnGetOncoDashBoardResponseListener {
            override fun onGetOncoDashBoardDataResponse(data: OncologyDashboardResponse) {
                mvpView!!.OnGetOncologyDashBoardResponse(data)

            }

            override fun onError(mobileMsg: String) {
                mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

        }
        )
    }

    /**
     * The currency picker calls this. The response type selects the
     * OncoCountryListWithCurrencyResponse overload of onSuccessResponse, which is the one that
     * fragment overrides.
     */
    override fun getCountryListWithCurrency() {
        doctorAppInteractor.getCountryListWithCurrency(object : OnGetCurrencyResponseListener {
            override fun onSuccessResponse(response: OncoCountryListWithCurrencyResponse) {
                mvpView!!.onSuccessResponse(response)

            }

            override fun onError(mobileMsg: String) {
                mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

        }
        )
    }

    override fun getOncoSearch(
            limit: String,
            page: String,
            search_type: String,
            global_search: String,
            search_value: String) {
        // The arguments are positional strings, so passing limit and page in the wrong order still
        // compiles. Only the latest search's results reach the view, whatever order they arrive in.
        val search = ++searchCount
        doctorAppInteractor.getOncoSearch(limit, page, search_type, global_search, search_value,
                object : OnOncoMedicineSearchResponseListener {
                    override fun onSuccessResponse(response: OncoMedicineSearchResponse) {
                        // Worked case: search A captures 1 and search B captures 2. If A's
                        // response lands after B was sent, searchCount is 2 and 1 != 2, so A's
                        // data is dropped, while B's response (2 == 2) is shown.
                        if (search == searchCount) mvpView!!.onSuccessResponse(response)

                    }

                    // Errors are not compared with searchCount, so a failure from an older search
                    // still reaches the view after a newer search has been made.
                    override fun onError(mobileMsg: String) {
                        mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
                    }

                    override fun onAuthFail() {
                        mvpView!!.onAuthFail()
                    }

                }
        )
    }

    /**
     * The currency id goes first and the item id second, matching the interactor's order. Success
     * is delivered to the OncoMedicineDetailsResponse overload.
     */
    override fun getOncoMedicineDetails(currency_id: String, id: String) {

        doctorAppInteractor.getOncoMedicineDetails(currency_id,   id,
                object : OnOncoMedicineDetailsResponseListener {
                    override fun onSuccessResponse(response: OncoMedicineDetailsResponse) {
                        mvpView!!.onSuccessResponse(response)

                    }

                    override fun onError(mobileMsg: String) {
                        mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
                    }

                    override fun onAuthFail() {
                        mvpView!!.onAuthFail()
                    }

                }
        )

    }

    override fun postOncoLeadAdd(
            contact_no: String,
            gender: String,
            is_chargeable: String,
            first_name: String,
            dob: String,
            last_name: String,
            tests: String,
            email: String) {

        // The eight lead fields are forwarded unchanged and in the order received. Nothing is
        // checked here, so empty strings reach the interactor as they are.
        doctorAppInteractor.postOncoLeadAdd(
                contact_no,
                gender,
                is_chargeable,
                first_name,
                dob,
                last_name,
                tests,
                email,
                object : OnAddLeadResponseListener {
                    override fun onSuccessResponse(response: OncoAddLeadResponse) {
                        mvpView!!.onSuccessResponse(response)

                    }

                    override fun onError(mobileMsg: String) {
                        mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
                    }

                    override fun onAuthFail() {
                        mvpView!!.onAuthFail()
                    }

                }
        )

    }

    /**
     * The parameter order here is type, page, limit, unlike getOncoSearch, which takes limit
     * before page. The values are passed straight through in this order.
     */
    override fun getOncoMedicineTypes(type: String, page: String, limit: String) {
        doctorAppInteractor.getOncoMedicineTypes(type,page,limit,object : OnOncoMedicineTypeResponseListener {
            override fun onSuccessResponse(response: OncoMedicineTypeResponse) {
                mvpView!!.onSuccessResponse(response)
            }

            override fun onError(mobileMsg: String) {
                mvpView!!.OnGetOncologyDashBoardError(mobileMsg)
            }

            override fun onAuthFail() {
                mvpView!!.onAuthFail()
            }

        })
    }


}
