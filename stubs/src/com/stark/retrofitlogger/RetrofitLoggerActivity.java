/*
 * Stand-in for the RetrofitLogger library's RetrofitLoggerActivity (com.stark.retrofitlogger),
 * which no registry serves. A plain AppCompatActivity for the app's base activities to extend.
 */
package com.stark.retrofitlogger;

import androidx.appcompat.app.AppCompatActivity;

public class RetrofitLoggerActivity extends AppCompatActivity {
}
