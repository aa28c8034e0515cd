/*
 * Delivers the outcome of the case-of-the-day edit request to the listener passed in, with one
 * listener call per Retrofit result. A 200 whose body has status 1 goes to the success method with
 * the server's mobile_msg, and a 401 goes to onAuthFail. A 200 with another status, any other
 * code, or a transport failure goes to the fail method with a message and an err list. The class
 * keeps no state beyond the listener.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.data.network.models.cassesOfTheWeek.AddCaseOfTheDayEditResponse
import com.solreren.doc.ui.fragments.casesOfTheDay.remoteCallBacks.OnAddCaseOfTheDayEditListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.ArrayList

class AddCaseOfTheDayEditCallback(
    private val onAddCaseOfTheDayEditListener: OnAddCaseOfTheDayEditListener
) : Callback<AddCaseOfTheDayEditResponse> {
    override fun onResponse(
        call: Call<AddCaseOfTheDayEditResponse>,
        response: Response<AddCaseOfTheDayEditResponse>
    ) {
        // Branches on the exact code rather than isSuccessful, so a 201 or 204 lands in the else
        // branch below.
        when (response.code()) {
            200 -> {
                if (response.body() != null) {
                    if (response.body()?.status == 1) {
                        onAddCaseOfTheDayEditListener.onAddCaseOfTheDayEditSuccessResponse(response.body()?.mobile_msg!!)
                    } else {
                        onAddCaseOfTheDayEditListener.onAddCaseOfTheDayEditFailResponse(
                            response.body()?.mobile_msg ?: "Something went wrong",
                            response.body()?.err!!
                        )
                    }
                }
            }
            401 -> {
                onAddCaseOfTheDayEditListener.onAuthFail()
            }
            else -> {
                // Retrofit fills body() only for 2xx codes, so other codes report an empty err
                // list.
                onAddCaseOfTheDayEditListener.onAddCaseOfTheDayEditFailResponse(
                    "Something went wrong",
                    response.body()?.err ?: ArrayList()
                )
            }
        }
    }

    override fun onFailure(call: Call<AddCaseOfTheDayEditResponse>, t: Throwable) {
        onAddCaseOfTheDayEditListener.onAddCaseOfTheDayEditFailResponse(
            "Something went wrong",
            ArrayList()
        )
    }
}
