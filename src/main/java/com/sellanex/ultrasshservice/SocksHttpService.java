package com.sellanex.ultrasshservice;

import android.net.VpnService;

public class SocksHttpService extends VpnService {
    public static final String TUNNEL_SSH_STOP_SERVICE = "com.sellanex.ultrasshservice.STOP_SERVICE";
}
