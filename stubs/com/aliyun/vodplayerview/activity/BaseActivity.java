// Stand-in for the player-view module's base screen (not served): an AppCompatActivity.
package com.aliyun.vodplayerview.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
