package com.valrelia.android.dc;

import android.content.Context;

import com.valrelia.android.dc.api.APPContext;
import com.valrelia.android.dc.api.NetworkAPI;
import com.valrelia.android.dc.domain.model.SchemaHostList;
import com.valrelia.android.dc.utils.SPUtils;
import com.valrelia.standin.DcRoutes;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: points dc (data collection) at the stand-in server through its own cached business config
 * (config_android_http_list, applied before /app/time/conf) and its hot config URL
 * (NetworkAPI.hotConfigUrl). The code's own hosts (and those of earlier tests) are dropped, so that no failure falls
 * through to them. StandIn.start calls it.
 */
public final class DcStandIn {

    public static void point(Context context, String hosts, String url) throws Exception {
        SPUtils.put(context, "BUSINESS_CONFIG", new JSONObject().put("code", 0)
                .put("config_android_http_list", hosts).toString());
        NetworkAPI.hotConfigUrl = url + DcRoutes.HOT_CONFIG;
        Field list = SchemaHostList.class.getDeclaredField("httpList");
        list.setAccessible(true);
        ((List<?>) list.get(APPContext.getInstance().getSchemaHostList())).retainAll(Arrays.asList(url));
    }
}
