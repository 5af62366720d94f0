// Stand-in for Google Mobile Ads (play-services-ads 19.x), not the library: nothing goes over the network.
package com.google.android.gms.ads;

/**
 * A request for one ad. Without a server, a well-formed ad unit id is what gets an ad.
 */
public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /**
     * Whether the ad unit id has the form "ca-app-pub-<publisher>/<unit>"; any other id is refused
     * as an invalid request.
     */
    boolean accepts(String adUnitId) {
        return adUnitId.matches("ca-app-pub-\\d+/\\d+");
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
