/*
 * Reads a password-reset reply as untyped JSON and reports its mobile_msg as a success when status
 * equals 1, or as an error otherwise. A 401, other codes and transport failures all go to
 * onForgetPwdError.
 */
package com.solreren.doc.presenters.interactors

import com.google.gson.JsonElement
import com.solreren.doc.ui.activities.login.OnForgetPwd
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgetPwdCallback(private val pwd: OnForgetPwd) : Callback<JsonElement>{
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        when(response.code()){
            200 -> {
                if(response.body() != null){
                    // The inner null check repeats the one above. status is true only when the
                    // status field reads as the integer 1, so a missing field or any other value
                    // gives false.
                    val status = if(response.body() != null)  if(response.body()?.asJsonObject?.get("status")?.asInt == 1) true else false else false
                    if(status){
                        // mobile_msg is forced with !!, so a reply without it throws rather than
                        // calling the listener, and the same holds in the error branch.
                        pwd.onForgetPwdResponse(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)

                    }else{
                        pwd.onForgetPwdError(response.body()?.asJsonObject?.get("mobile_msg")?.asString!!)

                    }
                }
            }

            401 -> pwd.onForgetPwdError("Auth Fail")

            else -> pwd.onForgetPwdError(response.errorBody()?.string() ?: response.message())


        }
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        pwd.onForgetPwdError(t.message ?: t.toString())
    }
}
