package com.sellanex.vpn.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Superclass of the app's main screen.
 */
public class BaseActivity extends AppCompatActivity {
}
