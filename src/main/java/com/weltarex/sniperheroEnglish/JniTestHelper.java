/*
 * Passes requests to the main thread through a Handler given to init: setSMS stores an id in a
 * static field and posts message 1, and vibRate posts message 2. init must run first.
 */
package com.weltarex.sniperheroEnglish;

import android.os.Handler;
import android.os.Message;

public class JniTestHelper
{
    private static Handler mJniHandler;
    public static int m_smsid;

    public static void init(Handler handler)
    {
        mJniHandler = handler;
    }

    public static void setSMS(int _id)
    {
        // The handler reads this field when it handles the message, so a second call before then
        // overwrites the first id.
        m_smsid = _id;
        Message nmsg = mJniHandler.obtainMessage();
        nmsg.what = 1;
        nmsg.sendToTarget();
    }

    public static void vibRate()
    {
        Message nmsg = mJniHandler.obtainMessage();
        nmsg.what = 2;
        nmsg.sendToTarget();
    }

    public static native void GetFail();

    public static native void GetBuy();

    public static native void GiveCoin(int coin);
}
