package com.google.ads;

/**
 * Stand-in for the older AdMob SDK's request, which is not rebuilt here: only its error codes.
 */
public class AdRequest {

	public enum ErrorCode {
		INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
	}
}
