// Stand-in for Facebook's ad (see AdView).
package com.facebook.ads;

public interface Ad {
}
