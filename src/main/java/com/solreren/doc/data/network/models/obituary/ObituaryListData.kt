/*
 * Holds the obituary entries as obituary_list, which stays null until it is set.
 */
package com.solreren.doc.data.network.models.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead

data class ObituaryListData(
        var obituary_list: ArrayList<ObituaryRead>? = null
)
