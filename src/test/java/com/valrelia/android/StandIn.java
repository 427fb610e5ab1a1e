package com.valrelia.android;

import android.content.Context;

import com.valrelia.android.api.HostConfig;
import com.valrelia.android.dc.DcStandIn;
import com.valrelia.standin.StandInServer;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Test helper: starts the stand-in server and points the SDK at it through its own local config
 * (HostConfig's bsgamesdk-config.ini / bsgamesdk-pay-config.ini, read by loadLocalConfig).
 * Use: {@code server = StandIn.start(context);} ... {@code StandIn.stop(server);}
 */
public final class StandIn {

    public static StandInServer start(Context context) throws Exception {
        StandInServer server = new StandInServer();
        String url = server.url();
        HostConfig config = HostConfig.getInstance();
        config.saveLocalConfig(context, new JSONObject().put("config_https", 0).put("http_list", url)
                .put("config_login_android_https", 0).put("config_login_http", url)
                .put("config_gameinfoc", url).toString(), 0);
        config.saveLocalConfig(context, new JSONObject().put("config_pay_android_https", 0)
                .put("config_pay_http", url).toString(), 1);
        config.loadLocalConfig(context, 0);
        config.loadLocalConfig(context, 1);
        // the code's own hosts (and those of earlier tests) are dropped, so that no failure falls through to them
        for (List<String> hosts : Arrays.asList(config.getDefaultHosts(), config.getLoginHosts(),
                config.getPayHosts(), config.getGameInfocHosts())) {
            hosts.retainAll(Arrays.asList(url));
        }
        // dc (data collection): its cached business config
        DcStandIn.point(context, url, url);
        return server;
    }

    public static void stop(StandInServer server) {
        if (server != null) {
            server.stop();
        }
    }
}
