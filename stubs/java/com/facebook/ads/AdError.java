// Stand-in for the Facebook Audience Network SDK (only the members this app calls): no network, no real ads.
package com.facebook.ads;

public class AdError {
    // The stand-in's loads never fail, so no error is ever made.
    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
