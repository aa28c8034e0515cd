package com.solreren.doc.events

/**
 * A finished recording to upload; path is the audio file's path.
 */
class UploadAudioEvent(val path: String)
