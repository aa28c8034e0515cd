/*
 * Passes the emergency contacts from a support request to an OnGetSupport listener, or passes an
 * error text otherwise. This class calls only onGetSupportResponse and onError on its listener, so
 * a 401 is reported through onError with a fixed message instead of a separate auth-fail call.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnGetSupport
import com.solreren.doc.data.network.models.emergencySupport.EmergencySupportResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SupportCallback(val getSupport: OnGetSupport) : Callback<EmergencySupportResponse>{
    override fun onResponse(
        call: Call<EmergencySupportResponse>,
        response: Response<EmergencySupportResponse>
    ) {
        when(response.code()){
            200->{
                if(response.body()!=null){
                    if(response.body()?.status == 1){
                        getSupport.onGetSupportResponse(response.body()?.data!!.emergencyContacts!!)
                    }else{
                        // A missing msg falls back to a fixed text, so onError here always
                        // receives a non-null string.
                        getSupport.onError(response.body()?.msg ?: "Something went wrong")
                    }
                }
            }
            401->{
                getSupport.onError("Auth Fail")
            }
            else->{
                getSupport.onError(response.errorBody()?.string() ?: response.message())
            }

        }
    }

    override fun onFailure(call: Call<EmergencySupportResponse>, t: Throwable) {
        getSupport.onError(t.message ?: t.toString())
    }
}
