/*
 * Declares PMSFileUploadManager, an empty class with no members or behavior.
 */
package com.solreren.doc.utils.awsupload

class PMSFileUploadManager
