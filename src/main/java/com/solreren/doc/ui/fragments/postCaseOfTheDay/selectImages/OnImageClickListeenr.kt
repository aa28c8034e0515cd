/*
 * Callbacks from the image list: delete the image at a position, or open the picker from the add
 * tile.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages

interface OnImageClickListeenr {
    fun onImageDelete(position: Int)
    fun onAddImageClick()
}
