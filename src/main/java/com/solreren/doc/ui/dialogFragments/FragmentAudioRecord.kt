package com.solreren.doc.ui.dialogFragments

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.Handler

internal lateinit var recorder: MediaRecorder
/**
 * Handler() with no arguments binds to the looper of the thread that first loads this file. That
 * thread must have a looper or loading throws.
 */
internal val recorderHandler = Handler()
internal lateinit var timerForRecorder: Runnable

internal lateinit var player: MediaPlayer
internal val playerHandler = Handler()
internal lateinit var timerForPlayer: Runnable

var type="record"
var myfile=""
var isLoadedFromUrl =false
internal var currentSeekposition:Int=0
var playedTime:Int=0

internal var mFileDuration:Int?=null


var STATE_BUTTON = "INIT"
var isDataSrcSet = false // whether the data source has been set before prepare
var recordedTime:Int=0
