// Stand-in for Facebook's ad error (see AdView); the stand-in reports none.
package com.facebook.ads;

public class AdError {
}
