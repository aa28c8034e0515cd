/*
 * Declares the two requests a step-one presenter makes: the speciality list and the profile.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.step1

import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

interface PostCaseStep1MvpPresenter<V : BaseMvpView> : MvpPresenter<V> {
    fun getSpecialities()
    fun getProfile()

}
