package com.elvonex.android.elehui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
