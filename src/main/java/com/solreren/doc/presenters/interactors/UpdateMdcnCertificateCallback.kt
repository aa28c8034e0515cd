/*
 * Reports an MDCN certificate upload to OnMdcnUpload through only two methods: onMdcnSuccess when
 * a 200 body has status 1, and onMdcnFail for everything else, including 401 and transport
 * failures. Each carries a fixed text, except on a 200, which passes the server's mobile_msg.
 * There is no separate auth-failure path, so a 401 reaches the listener as a plain failure
 * message.
 */
package com.solreren.doc.presenters.interactors

import com.solreren.doc.callBacks.OnMdcnUpload
import com.solreren.doc.data.network.models.updateMdcn.UpdateMdcnCertificateResponse
import com.solreren.doc.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateMdcnCertificateCallback(private var upload: OnMdcnUpload) :
    Callback<UpdateMdcnCertificateResponse> {
    override fun onResponse(
        call: Call<UpdateMdcnCertificateResponse>,
        response: Response<UpdateMdcnCertificateResponse>
    ) {
        when (response.code()) {
            200 -> {
                // Exceptions while reading the body, such as a null mobile_msg, are logged and
                // reported through onMdcnFail.
                try {
                    if (response.body()?.status == 1) {
                        upload.onMdcnSuccess(
                            response.body()?.mobile_msg!!
                        )
                    } else {
                        upload.onMdcnFail(
                            response.body()?.mobile_msg!!
                        )
                    }
                } catch (e: Exception) {
                    Logger.log(e.toString())
                    upload.onMdcnFail("Something went wrong")
                }

            }
            401 -> {
                upload.onMdcnFail("Authentication Failed")
            }
            else -> upload.onMdcnFail("Something went wrong")
        }
    }

    override fun onFailure(call: Call<UpdateMdcnCertificateResponse>, t: Throwable) {
        // The throwable is not passed on; the listener sees only the generic text, never the
        // network error detail.
        upload.onMdcnFail("Something went wrong")
    }
}
