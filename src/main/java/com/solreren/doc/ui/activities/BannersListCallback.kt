/*
 * Handles the reply to a banner-images request. On success it saves the returned data in
 * preferences under the key "BANNERS" so that other screens can read it.
 */
package com.solreren.doc.ui.activities

import com.tramsun.libs.prefcompat.Pref
import com.solreren.doc.data.network.models.bannersList.BannerImagesResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BannersListCallback internal constructor() : Callback<BannerImagesResponse> {
    override fun onResponse(call: Call<BannerImagesResponse>, response: Response<BannerImagesResponse>) {
        // The call must return HTTP 200, a non-null body and a status of 1 before anything is
        // stored; any other response leaves the saved banners unchanged.
        if (response.code() == 200 && response.body() != null) {
            if (response.body()?.status == 1) {
                Pref.putObject("BANNERS", response.body()?.data)
            }
        }
    }

    override fun onFailure(call: Call<BannerImagesResponse>, t: Throwable) {

    }
}
