package com.sellanex.vpn.proxyserver.ui;

import androidx.appcompat.app.AppCompatActivity;

public class ProxySettings extends AppCompatActivity {
}
