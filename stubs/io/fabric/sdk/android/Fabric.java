/*
 * Stand-in for Fabric (io.fabric.sdk.android:fabric, which no registry here serves): starts the
 * kits that it is given, on the first call only.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static boolean started;

    public static synchronized void with(Context context, Kit... kits) {
        if (started) {
            return;
        }
        started = true;
        for (Kit kit : kits) {
            kit.start(context);
        }
    }
}
