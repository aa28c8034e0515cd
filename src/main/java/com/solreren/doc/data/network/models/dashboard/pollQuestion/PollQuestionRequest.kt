/*
 * Holds nullable request fields; option_id is typed Any, so it accepts any value.
 */
package com.solreren.doc.data.network.models.dashboard.pollQuestion

class PollQuestionRequest {

    var time: String? = null
    var type: String? = null
    var option_id: Any? = null
    var poll_id: String? = null

}
