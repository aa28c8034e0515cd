/*
 * Declares the presenter calls for cases of the day: paged loading with limit and page passed as
 * strings, fetching the next quiz, and submitting an edit request.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay

import com.solreren.doc.data.network.models.cassesOfTheWeek.request.AddCaseOfTheDayEditRequest
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface CasesOfTheDayMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

    fun getCasesofTheDay(limit: String,page:String)

    fun getNextQuiz()

    fun addCaseOfTheDayEdit(request: AddCaseOfTheDayEditRequest)


}
