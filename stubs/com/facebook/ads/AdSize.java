// Stand-in for Facebook's banner sizes (see AdView).
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
