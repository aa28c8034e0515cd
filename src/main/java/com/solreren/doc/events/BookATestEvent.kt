package com.solreren.doc.events

class BookATestEvent {
    /**
     * The image picked or taken for a test booking; path is its file's path.
     */
    class ChooseSelectModeResult(val path: String)
}
