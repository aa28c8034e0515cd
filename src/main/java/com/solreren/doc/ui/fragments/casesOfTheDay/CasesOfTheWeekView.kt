/*
 * Declares the callbacks that the presenter sends results to. Every method has an empty default
 * body, so a screen overrides only the ones it displays.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData
import com.solreren.doc.data.network.models.cassesOfTheWeek.nextQuiz.NextQuiz
import com.solreren.doc.ui.base.BaseMvpView

interface CasesOfTheWeekView : BaseMvpView {
    fun onGetCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {}
    fun onGetMyCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>) {}
    fun onGetCasesOfTheWeekFailResponse(mobileMsg: String) {}
    fun onAddCaseOfTheDayEditSuccessResponse(mobileMsg: String) {}
    fun onAddCaseOfTheDayEditFailResponse(mobileMsg: String, errors: ArrayList<String>) {}
    fun onGetNextQuizResponse(nextQuiz: NextQuiz) {}
    fun onGetNextQuizFAilureResponse(mobileMsg: String) {}
    /**
     * Receives the presenter's local validation messages, which are sent before any request is
     * made.
     */
    fun showValidationError(errors: String) {}
}
