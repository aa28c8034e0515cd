/*
 * Mutable profile holder whose text fields start null and whose counters and is_mdcn_verified
 * start at 0.
 */
package com.solreren.doc.data.network.models.docProfile

class DocProfileModel {
    var university: String? = null
        /**
         * The setter is private, so other code can read university but cannot assign it.
         */
        private set

    var id = 0

    var photo: String? = null

    var name: String? = null

    var mdcn_number: String? = null

    var speciality: String? = null

    var degree: String? = null
        /**
         * Like university, degree can only be assigned from inside this class.
         */
        private set

    var club_status: String? = null

    var interactionCount : Int =0

    var address_clinic: String? = null

    var dob: String? = null

    var anniversary: String? = null

    var added_on: String? = null

    var quizWon: Int = 0

    var quizPlayed: Int = 0

    var caseOfDayCount : Int =0

    var is_mdcn_verified: Int = 0


}
