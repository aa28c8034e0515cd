/*
 * Declares the callbacks for editing a case of the day: success message, failure with error list,
 * or auth failure.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks

public interface OnAddCaseOfTheDayEditListener {

    public fun onAddCaseOfTheDayEditSuccessResponse(mobileMsg: String)
    public fun onAddCaseOfTheDayEditFailResponse(mobileMsg: String, error: ArrayList<String>)
    public fun onAuthFail()
}
