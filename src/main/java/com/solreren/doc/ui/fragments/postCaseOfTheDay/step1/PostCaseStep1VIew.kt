/*
 * Callbacks the step-one presenter uses to deliver the speciality list, the user profile, or an
 * error message for either request.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.step1

import com.solreren.doc.data.network.models.login.Data
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.ui.base.BaseMvpView

interface PostCaseStep1VIew : BaseMvpView {
    fun onGetRelationSpeciality(listdetails: ArrayList<SpecialityListdetail>)
    fun onGetRelationSpecialityError(msg: String)
    fun onGetUserProfileResponse(data: Data)
    fun onGetUserProfileResponseFail(msg: String)
}
