// Stand-in for Google's mobile ads SDK, which is not rebuilt: no ad service is reached.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
