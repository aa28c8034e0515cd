package com.solreren.doc.callBacks

/**
 * Same as UploadPicToAWSListenera, but index tells which file each event concerns.
 */
interface UploadPicToAWSListeneraWithIndex {
    /**
     * Notifies of progress changes
     */
    fun onProgress(index: Int, progress: Float)

    /**
     * Notifies on file has been successfully uploaded
     */
    fun onSuccess(index: Int, url: String)

    fun onError(index: Int, error: String)
}
