/*
 * Declares the callbacks for loading cases of the week: one takes the general list, one the user's
 * own list, plus a failure message and auth failure.
 */
package com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks

import com.solreren.doc.data.network.models.cassesOfTheWeek.CaseseOfTheWeekData

public interface OnGetCasesOfTheWeekResponseListener {

    public fun onGetCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>)
    public fun onGetMyCasesOfTheWeekResponse(data: ArrayList<CaseseOfTheWeekData>)
    public fun onGetCasesOfTheWeekFailResponse(mobileMsg: String)
    public fun onAuthFail()

}
