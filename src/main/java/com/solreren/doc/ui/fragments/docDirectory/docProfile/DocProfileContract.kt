/*
 * Declares the contract: the presenter is asked for a profile by ID and returns it through
 * onGetDocProfileResponse on the view.
 */
package com.solreren.doc.ui.fragments.docDirectory.docProfile

import com.solreren.doc.data.network.models.docProfile.DocProfileModel
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter

class DocProfileContract {

    interface DocProfileMvpPresenter<V : BaseMvpView> : MvpPresenter<V> {

        fun getDocProfile(docID: String)

    }

    interface DocProfileView : BaseMvpView {

        fun onGetDocProfileResponse(userdata: DocProfileModel)

    }

}
