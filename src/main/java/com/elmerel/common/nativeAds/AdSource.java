package com.elmerel.common.nativeAds;

/**
 * One ad network and the ad unit to ask it for.
 */
public class AdSource {
    public enum Network { GOOGLE, FACEBOOK, MOPUB }

    public final Network network;
    /**
     * May be null for GOOGLE: the Google provider reads its unit from the server settings.
     */
    public final String adUnitId;

    public AdSource(Network network, String adUnitId) {
        this.network = network;
        this.adUnitId = adUnitId;
    }
}
