/*
 * Wraps one ObituaryRead as detail, which has no default and must be supplied on construction.
 */
package com.solreren.doc.data.network.models.obituary

import com.solreren.doc.data.network.models.dashboard.ObituaryRead

data class ObituaryDetailsData(
    var detail: ObituaryRead
)
