/*
 * Routes the result of a membership-details request to an OnGetMembershipDetailsResponse listener.
 * It branches first on the HTTP code and then, for a 200, on the body's status field. Only a 200
 * with status 1 and non-null data reaches onGetMembershipDetails, a 401 goes to onAuthFail, and
 * every other outcome, including a transport failure, goes to onError.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetMembershipDetailsResponse
import com.solreren.doc.data.network.models.membershipDetails.MembershipDetailsResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetEligibilityDetailsCallback(private val onGetMembershipDetailsResponse: OnGetMembershipDetailsResponse) :
    Callback<MembershipDetailsResponse> {

    override fun onResponse(
        call: Call<MembershipDetailsResponse>,
        response: Response<MembershipDetailsResponse>
    ) {
        when (response.code()) {
            200 -> {

                // An exception in this block is logged and reported to the listener through
                // onError.
                try {
                    if (response.body()?.status == 1) {
                        // A null body or null data makes the !! throw, so that case reaches the
                        // listener as the exception's text.
                        onGetMembershipDetailsResponse.onGetMembershipDetails(data = response.body()?.data!!)
                    } else {
                        onGetMembershipDetailsResponse.onError(error = response.body()?.mobile_msg!!)
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    onGetMembershipDetailsResponse.onError(error = e.toString())
                }

            }
            // For codes other than 200 and 401, the error text is the raw error body, falling back
            // to the HTTP reason phrase when there is no error body.
            401 -> onGetMembershipDetailsResponse.onAuthFail()
            else -> onGetMembershipDetailsResponse.onError(error = response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<MembershipDetailsResponse>, t: Throwable) {
        onGetMembershipDetailsResponse.onError(t.message ?: t.toString())
    }

}
