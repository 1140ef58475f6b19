/*
 * Stand-in for Google Mobile Ads (not served by any registry here): the app shows no ads, so
 * initialize only notes the call.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("MobileAds", "initialize(" + applicationCode + "): stand-in, no ads");
    }
}
