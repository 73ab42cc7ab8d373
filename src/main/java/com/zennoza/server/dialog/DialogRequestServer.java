/*
 * Request server for the in-house ad dialog's app list. Both send methods go to one fixed URL with
 * the device query string built from the stored context: the POST sends it as a form body and the
 * GET as a query. Each returns the reply body, or null on failure.
 */
package com.zennoza.server.dialog;

import android.content.Context;

import com.zennoza.server.BaseRequestServer;
import com.zennoza.server.RequestParams;
import com.zennoza.unions.util.HttpUtil;

/**
 * Asks the promotion server for the list of apps that the in-house ad dialog may show.
 */
public class DialogRequestServer extends BaseRequestServer {

    private Context mContext;

    public DialogRequestServer(Context context) {
        mContext = context;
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
        return RequestParams.REQUEST_AD_DIALOG_URL;
    }

    @Override
    protected String getRequestData() {
        return RequestParams.initRequestParams(mContext, null);
    }
}
