/*
 * Acts as the presenter for the cases screen. Each public method passes a request to the
 * interactor along with an anonymous listener, and each listener callback relays its result to the
 * attached view. Loading is shown before the cases-list and edit requests and hidden in every
 * callback of those two requests. The next-quiz request shows no loading at all. Every view call
 * goes through the nullable mvpView, so a result that arrives while no view is attached is
 * dropped.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData
import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuiz
import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
import com.solreren.doc.presenters.interactors.DoctorAppInteractor
import com.solreren.doc.presenters.interactors.DoctorAppnInteractorImpl
import com.solreren.doc.ui.base.BasePresenter
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnAddCaseOfTheDayEditListener
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetCasesOfTheWeekResponseListener
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnGetNextQuizResponseListener

class CasesOfTheDayPresenter<V : CasesOfTheWeekView> : BasePresenter<V>(), CasesOfTheDayMvpPresenter<V> {

    /**
     * Built here with the default implementation, but as an internal var it can be replaced before
     * any request is made, for example with a test double.
     */
    internal var doctorAppInteractor: DoctorAppInteractor = DoctorAppnInteractorImpl()

    /**
     * The limit and page strings are passed through untouched. A single request may answer through
     * either the general callback or the "my" cases callback, and the view method called always
     * matches the callback that fired.
     */
    override fun getCasesofTheDay(limit: String, page: String) {
        mvpView?.showLoading()
        doctorAppInteractor.getCasesofTheWeek(
            limit,
            page,
            object : OnGetCasesOfTheWeekResponseListener {
                override fun onGetCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {
                    mvpView?.hideLoading()
                    mvpView?.onGetCasesOfTheWeekResponse(data)
                }

                override fun onGetMyCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {
                    mvpView?.hideLoading()
                    mvpView?.onGetMyCasesOfTheWeekResponse(data)
                }

                override fun onGetCasesOfTheWeekFailResponse(mobileMsg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onGetCasesOfTheWeekFailResponse(mobileMsg)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }

            }

        )
    }

    /**
     * No loading indicator is shown or hidden here, so the view should not expect one for this
     * call.
     */
    override fun getNextQuiz() {
        doctorAppInteractor.getNextQuiz(object : OnGetNextQuizResponseListener {
            override fun onAuthFail() {
                mvpView?.onAuthFail()
            }

            override fun onGetNextQuizResponse(nextQuiz: NextQuiz) {
                mvpView?.onGetNextQuizResponse(nextQuiz)
            }

            override fun onGetNextQuizFAilureResponse(mobileMsg: String) {
                mvpView?.onGetNextQuizFAilureResponse(mobileMsg)
            }
        })
    }

    override fun addCaseOfTheDayEdit(request: AddCaseOfTheDayEditRequest) {
        // The checks run in order: a missing case id gives a generic message before the content is
        // checked. Either failure returns without a network call and without showing loading.
        if (request.case_study_id.isEmpty()) {
            mvpView?.showValidationError("Something went wrong")
            return
        } else if (request.edit_content.isEmpty()) {
            mvpView?.showValidationError("Please fill the form")
            return
        } else {
            mvpView?.showLoading()

            doctorAppInteractor.addCaseOfTheDayEdit(request, object :
                OnAddCaseOfTheDayEditListener {
                override fun onAddCaseOfTheDayEditSuccessResponse(mobileMsg: String) {
                    mvpView?.hideLoading()
                    mvpView?.onAddCaseOfTheDayEditSuccessResponse(mobileMsg)
                }

                override fun onAddCaseOfTheDayEditFailResponse(
                    mobileMsg: String,
                    errors: ArrayList<String>
                ) {
                    mvpView?.hideLoading()
                    mvpView?.onAddCaseOfTheDayEditFailResponse(mobileMsg, errors)
                }

                override fun onAuthFail() {
                    mvpView?.hideLoading()
                    mvpView?.onAuthFail()
                }


            })
        }

    }

}
