/*
 * Holds the app's custom JPush message permission name as a compile-time string constant.
 */
package com.elvonex.android.elehui;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.elvonex.android.elehui.permission.JPUSH_MESSAGE";
    }
}
