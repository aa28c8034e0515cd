/*
 * Pairs the presenter and view interfaces of the directory search screen. The presenter starts
 * directory and speciality requests, and the view receives their results or an error message.
 */
package com.solreren.doc.ui.fragments.docDirectory.search

import com.solreren.doc.data.network.models.directory.DirectoryList
import com.solreren.doc.data.network.models.specialityList.SpecialityListdetail
import com.solreren.doc.ui.base.BaseMvpView
import com.solreren.doc.ui.base.MvpPresenter
import java.util.ArrayList

class DirectorySearchContract {
    interface DirectorySearchMvpPresenter<V : BaseMvpView>:MvpPresenter<V>{
      fun getDirectory(query:String,limit:String,page:String)
        fun getSpecialities()
    }
    interface DirectoryView:BaseMvpView{
        fun onGetDirectoryResponseFail(mobileMsg: String)
        fun onGetDirectoryResponse(directoryLists: ArrayList<DirectoryList>)
        /**
         * Receives the list fetched by getSpecialities.
         */
        fun onGetRelationSpeciality(docspecialitylist: ArrayList<SpecialityListdetail>)
    }
}
