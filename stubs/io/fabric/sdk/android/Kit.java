/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android:fabric, which no registry here serves): a part
 * that Fabric starts.
 */
package io.fabric.sdk.android;

import android.content.Context;

public interface Kit {
    void start(Context context);
}
