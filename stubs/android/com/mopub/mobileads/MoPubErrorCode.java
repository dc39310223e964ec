// Stand-in for MoPub's ad SDK, which no registry serves: the ad service is not rebuilt.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	NO_FILL
}
