/*
 * Holds one rating icon's on/off state with two image resource ids; the feedback adapters show
 * activatedImg when isActive is true, otherwise deactivatedImg.
 */
package com.solreren.doc.ui.fragments.feedback.adapter

class Images {
    var isActive: Boolean = false


    var deactivatedImg: Int = 0
    var activatedImg: Int = 0

    constructor(isActive: Boolean, deactivatedImg: Int, activatedImg: Int) {
        this.isActive = isActive
        this.deactivatedImg = deactivatedImg
        this.activatedImg = activatedImg
    }
}
