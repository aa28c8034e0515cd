/*
 * Uploads files to an S3 bucket through a TransferUtility and reports progress, completion and
 * errors to a caller's listener. The S3 client and the TransferUtility are created on first use
 * and cached in this object, so all uploads share them. When the system property doc.stub.url is
 * set, the Cognito and S3 endpoints point at that base URL; otherwise the default endpoints in
 * US_EAST_1 are used. Each upload names the object after the current time in milliseconds, plus an
 * index in the indexed variant, and keeps the source file's extension. On completion it builds the
 * public URL from POST_IMAGES_LINK, the path and that name.
 */
package com.solreren.doc.utils

import android.content.Context

import com.amazonaws.ClientConfiguration
import com.amazonaws.auth.AnonymousAWSCredentials
import com.amazonaws.auth.CognitoCredentialsProvider
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient
import com.amazonaws.services.s3.AmazonS3Client
import com.amazonaws.services.s3.model.CannedAccessControlList
import com.solreren.doc.callBacks.UploadPicToAWSListenera
import com.solreren.doc.callBacks.UploadPicToAWSListeneraWithIndex
import com.solreren.doc.data.network.models.login.Data

import java.io.File

import org.apache.commons.io.FilenameUtils

object AWSUtil {

    var BUCKET_NAME = "com.example.uploads"
    var POST_IMAGES_LINK = System.getProperty("doc.stub.url")?.let { "$it/s3/com.example.uploads" } ?: "https://s3.us-east-1.amazonaws.com/com.example.uploads"

    var POOL_ID = "us-east-1:YOUR_IDENTITY_POOL_ID"

    var BUCKET_REGION = "us-east-1"
    private var sS3Client: AmazonS3Client? = null
    private var sTransferUtility: TransferUtility? = null
    private val data: Data? = null
    /**
     * This is shared by all uploads and overwritten by each one; the listeners use their local
     * picName, so a later upload does not change an earlier upload's URL.
     */
    private var currentTimeStamp: String? = null

    private fun getS3Client(context: Context): AmazonS3Client {

        if (sS3Client == null) {
            // With the stub property set, the credentials come from a Cognito identity client that
            // uses anonymous credentials and points at the stub's cognito path; otherwise the
            // provider is built from POOL_ID and US_EAST_1 alone.
            sS3Client = AmazonS3Client(System.getProperty("doc.stub.url")?.let { CognitoCredentialsProvider(null, POOL_ID, null, null, AmazonCognitoIdentityClient(AnonymousAWSCredentials(), ClientConfiguration()).apply { setRegion(Region.getRegion(Regions.US_EAST_1)); setEndpoint("$it/cognito/") }, null) } ?: CognitoCredentialsProvider(POOL_ID, Regions.US_EAST_1))
            sS3Client?.setRegion(Region.getRegion(Regions.fromName(BUCKET_REGION)))
            // The stub endpoint is set after setRegion, because setting a region also resets the
            // client's endpoint to that region's own.
            System.getProperty("doc.stub.url")?.let { sS3Client?.setEndpoint("$it/s3") }

        }
        return sS3Client!!
    }

    private fun getTransferUtility(ctx: Context): TransferUtility {

        if (sTransferUtility == null) {

            // The application context is kept rather than the caller's, so the cached utility
            // outlives any single screen.
            sTransferUtility = TransferUtility(getS3Client(ctx.applicationContext), ctx.applicationContext)
        }

        return sTransferUtility!!
    }

    fun uploadFile(
            ctx: Context,
            file: File,
            path: String,
            interfaceAWS: UploadPicToAWSListenera
    ) {
        val transferObserver = getTransferUtility(ctx).getTransfersWithType(TransferType.UPLOAD)
        currentTimeStamp = System.currentTimeMillis().toString()
        // For a timestamp of 12345 and a file photo.jpg, the name is 12345.jpg.
        val picName = currentTimeStamp + "." + FilenameUtils.getExtension(file.absolutePath)

        // The path is appended to the bucket name here and reused in the returned URL, so both
        // stay in step; PublicRead lets that URL be fetched without credentials.
        getTransferUtility(ctx).upload(
                BUCKET_NAME + path,     //Bucketname
                picName,  //Name of the file
                file,    // file path
                CannedAccessControlList.PublicRead
        )
                .setTransferListener(object : TransferListener {
                    override fun onStateChanged(
                            id: Int,
                            newState: TransferState
                    ) {
                        Logger.log("onStateChanged: $id, $newState")
                        // Only COMPLETED reaches the caller as success; every other state is only
                        // logged. For path /docs and name 12345.jpg, the URL is POST_IMAGES_LINK +
                        // /docs/12345.jpg.
                        if (newState == TransferState.COMPLETED) {
                            val finalUrlToRemove: String = POST_IMAGES_LINK + path + "/" + picName  //Final Image Url

                            interfaceAWS.onSuccess(finalUrlToRemove)
                        }
                    }

                    override fun onProgressChanged(
                            id: Int,
                            bytesCurrent: Long,
                            bytesTotal: Long
                    ) {
                        // Dividing as a double means 512 of 2048 bytes gives 25, and a bytesTotal
                        // of 0 does not throw: 0 of 0 gives NaN, which toInt turns into 0.
                        val percentage = (bytesCurrent.toDouble() * 100 / bytesTotal).toInt() //calculation to get upload percentage
                        Logger.log("onProgressChanged: $id, total: $bytesTotal, current: $bytesCurrent: $percentage %")
                        interfaceAWS.onProgress(percentage.toFloat())

                    }

                    override fun onError(id: Int, ex: Exception) {
                        Logger.log("Error during upload: $ex")
                        interfaceAWS.onError(ex.toString())
                    }
                })
    }


    /**
     * Same flow as the upload above, but every callback carries the caller's index, so several
     * uploads running at once can be told apart.
     */
    fun uploadFile(
            ctx: Context,
            file: File,
            path: String,
            index: Int,
            interfaceAWS: UploadPicToAWSListeneraWithIndex
    ) {
        val transferObserver = getTransferUtility(ctx).getTransfersWithType(TransferType.UPLOAD)
        // This is string concatenation, not addition: a timestamp of 12345 and an index of 2 give
        // 123452, which keeps names distinct within one millisecond.
        currentTimeStamp = "" + System.currentTimeMillis() + index
        val picName = currentTimeStamp + "." + FilenameUtils.getExtension(file.absolutePath)


        getTransferUtility(ctx).upload(
                BUCKET_NAME + path,     //Bucket Name
                picName,  //Name of the file
                file,    // file path
                CannedAccessControlList.PublicRead
        )
                .setTransferListener(object : TransferListener {
                    override fun onStateChanged(id: Int, newState: TransferState) {
                        Logger.log("onStateChanged: $id, $newState")
                        // The index is captured when the upload starts, so every callback reports
                        // the index this upload was given.
                        val order = index
                        if (newState == TransferState.COMPLETED) {

                            val finalUrlToRemove: String = POST_IMAGES_LINK + path + "/" + picName    //Final Image Url

                            interfaceAWS.onSuccess(order, finalUrlToRemove)
                        }
                    }

                    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                        val percentage = (bytesCurrent.toDouble() * 100 / bytesTotal).toInt() //calculation to get upload percentage
                        Logger.log("onProgressChanged: $id, total: $bytesTotal, current: $bytesCurrent: $percentage %")
                        val order = index
                        interfaceAWS.onProgress(order, percentage.toFloat())

                    }

                    override fun onError(id: Int, ex: Exception) {
                        Logger.log("Error during upload: $ex")
                        val order = index
                        interfaceAWS.onError(order, ex.toString())
                    }
                })
    }
}
