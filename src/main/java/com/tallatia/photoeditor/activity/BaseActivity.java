package com.tallatia.photoeditor.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat activity that the editor's screens extend.
 */
public class BaseActivity extends AppCompatActivity {
}
