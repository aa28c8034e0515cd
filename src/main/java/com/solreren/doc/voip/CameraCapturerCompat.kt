package com.solreren.doc.voip

/**
 * Declares no constructor parameters, properties or methods.
 */
class CameraCapturerCompat
