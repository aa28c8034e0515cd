package com.solreren.doc.callBacks

/**
 * Single-file upload callbacks; the indexed variant serves several files at once.
 */
interface UploadPicToAWSListenera {
    /**
     * Notifies of progress changes
     */
    fun onProgress(progress: Float)

    /**
     * Notifies on file has been successfully uploaded
     */
    fun onSuccess(url: String)

    fun onError(error: String)
}
