// Stands in for the Facebook Audience Network SDK's ads.Ad.
// Local stand-in, not the real SDK.
package com.facebook.ads;

public interface Ad {
}
