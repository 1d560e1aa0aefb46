// Stand-in for Google's banner sizes (see MobileAds).
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
