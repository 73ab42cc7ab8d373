package com.weltarex.sniperheroEnglish;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
