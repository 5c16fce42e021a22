// Stand-in for an ad service (AdMob): loads and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Ignores both arguments.
     */
    public static void initialize(Context context, String appId) {
    }
}
