/*
 * Builds the common query string for server requests. It joins the device android_id, package
 * name, default locale, the channel and game ids from Cha and a configured version, then appends
 * the caller's own pairs. Values are joined as they are, without URL encoding.
 */
package com.zennoza.server;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.zennoza.unions.util.PropertyUtil;

import java.util.Locale;

public class RequestParams {
    public static final String REQUEST_AD_DIALOG_URL = "http://top.promo-server.example/notify/index.php/notify/params";
    /**
     * Target of every CountRequestServer request.
     */
    public static final String COUNT_AD_DIALOG_URL = "http://top.promo-server.example/notify/index.php/notify/stats";

    /**
     * Example result:
     * androidId=X&packageName=P&language=en&country=US&channelId=C&appId=G&version=1.0.1. When
     * paramsString is not blank, "&" and paramsString follow. A null or whitespace-only
     * paramsString adds nothing, so no trailing "&" appears. Cha.getInstance can throw
     * RuntimeException from here.
     */
    public static String initRequestParams(Context context, String paramsString) {
        StringBuilder builder = new StringBuilder();
        String androidId = Settings.System.getString(context.getContentResolver(),
                "android_id");
        String packageName = context.getPackageName();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        builder.append("androidId=" + androidId);
        builder.append("&");
        builder.append("packageName=" + packageName);
        builder.append("&");
        builder.append("language=" + language);
        builder.append("&");
        builder.append("country=" + country);
        builder.append("&");
        builder.append("channelId=" + getChannelId(context));
        builder.append("&");
        builder.append("appId=" + getGameId(context));
        builder.append("&");
        builder.append("version=" + getVersionCode(context));

        if (paramsString != null && !paramsString.trim().equals("")) {
            builder.append("&");
            builder.append(paramsString);
        }
        Log.e("RequestParams", builder.toString());
        return builder.toString();
    }

    private static String getChannelId(Context context) {
        return Cha.getInstance(context).getChannelId();
    }

    private static String getGameId(Context context) {
        return Cha.getInstance(context).getGameId();
    }

    /**
     * Looked up through PropertyUtil under "dialog_version", with "1.0.1" as the default.
     */
    private static String getVersionCode(Context context) {
        return PropertyUtil.getProperty(context, "dialog_version", "1.0.1", "joyad/default.properties");
    }
}
