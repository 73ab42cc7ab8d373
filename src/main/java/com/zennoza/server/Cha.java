/*
 * Reads the channel and game ids once from the manifest meta-data entry "cgproperty", which holds
 * Base64 DES ciphertext, and keeps them in one process-wide instance. Construction throws
 * RuntimeException when the entry is missing or does not decrypt, so every getInstance caller can
 * receive that failure.
 */
package com.zennoza.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cha {
    private static Cha ins = null;
    private String channelId, gameId;
    private Context ctx = null;

    /**
     * The first call builds the instance from ctx; later calls return that same instance and keep
     * the first context.
     */
    public static Cha getInstance(Context ctx) {
        if (ins == null)
            ins = new Cha(ctx);
        if (ins.ctx == null)
            ins.ctx = ctx;
        return ins;
    }

    private Cha(Context ctx) {
        this.ctx = ctx;
        String cgids = findMetaData(ctx, "cgproperty", "");
        if (cgids.equals("")) {
            throw new RuntimeException("no cgids!!!");
        }
        try {
            cgids = DesUtil.decrypt("YOUR_KEY", cgids);
        } catch (Exception e) {
            throw new RuntimeException("no cgids!!!");
        }
        // decrypted value has the form channelId_gameId
        this.gameId = cgids.split("\\_")[1];
        // For "12_34", channelId is "12" and gameId is "34"; for "a_b_c", gameId is "b". A value
        // with no underscore throws ArrayIndexOutOfBoundsException when index 1 is read.
        this.channelId = cgids.split("\\_")[0];
    }

    public String getGameId() {
        return this.gameId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    /**
     * Returns def when the app has no meta-data bundle, the key is absent or the lookup throws.
     * Any other value goes through toString, so a numeric entry comes back as text.
     */
    public static String findMetaData(Context ctx, String key, String def) {
        PackageManager pm = ctx.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bd = appInfo.metaData;
            if (bd != null) {
                Object obj = bd.get(key);
                if (obj != null)
                    def = obj.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }
}
