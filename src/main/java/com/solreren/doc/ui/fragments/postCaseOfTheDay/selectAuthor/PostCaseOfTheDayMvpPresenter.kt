/*
 * Presenter contract that adds posting a case model to the base presenter for view type V.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectAuthor

import com.solreren.doc.data.network.models.postCaseOfTheDay.request.PostCaseOfTheDayModel
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface PostCaseOfTheDayMvpPresenter<V :BaseMvpView> :MvpPresenter<V> {
    fun postCase(caseOfTheDayModel: PostCaseOfTheDayModel)
}
