package com.sellanex.vpn.activities;

import androidx.appcompat.app.AppCompatActivity;

public class ConfigGeralActivity extends AppCompatActivity {
}
