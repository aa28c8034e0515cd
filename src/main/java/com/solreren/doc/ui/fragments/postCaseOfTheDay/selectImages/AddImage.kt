/*
 * An instance of this class marks the add-image tile in the image list, since the adapter shows
 * every item that is not an ImageFile as that tile.
 */
package com.solreren.doc.ui.fragments.postCaseOfTheDay.selectImages

class AddImage {
    internal var imagePath: String? = null

}
