/*
 * Reports to the stats endpoint how often a package's ad was viewed and accepted. It sends the
 * common request parameters followed by these counts, by POST or GET, through HttpUtil.
 */
package com.zennoza.server.count;

import android.content.Context;

import com.zennoza.server.BaseRequestServer;
import com.zennoza.server.RequestParams;
import com.zennoza.unions.util.HttpUtil;

public class CountRequestServer extends BaseRequestServer {

    private String mPkgName;
    private int mShowTimes = 0;
    private int mOkTimes = 0;
    private Context mContext;

    public CountRequestServer(Context context, String pkg, int showTimes, int okTimes) {
        mContext = context;
        mPkgName = pkg;
        mShowTimes = showTimes;
        mOkTimes = okTimes;
    }

    @Override
    public String sendPostToServer() {
        return HttpUtil.sendPost(getRequestUrl(), getRequestData());
    }

    @Override
    public String sendGetToServer() {
        return HttpUtil.sendGet(getRequestUrl(), getRequestData());
    }

    @Override
    protected String getRequestUrl() {
        return RequestParams.COUNT_AD_DIALOG_URL;
    }

    @Override
    protected String getRequestData() {
        return RequestParams.initRequestParams(mContext, buildRequestData());
    }

    /**
     * For package "com.a" with 3 views and 1 ok, this yields "package=com.a&view=3&ok=1", which
     * initRequestParams appends after the common fields.
     */
    private String buildRequestData() {
        String packageName = "package=" + mPkgName;
        String showTimes = "view=" + mShowTimes;
        String okTimes = "ok=" + mOkTimes;

        return packageName + "&" + showTimes + "&" + okTimes;
    }

}
