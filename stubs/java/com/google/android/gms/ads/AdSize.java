// Stand-in for the Google Mobile Ads SDK (only the members this app calls): no network, no real ads.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
