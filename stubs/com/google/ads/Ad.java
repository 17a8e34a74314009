package com.google.ads;

/**
 * Stand-in for the older AdMob SDK's ad, which is not rebuilt here.
 */
public interface Ad {
}
