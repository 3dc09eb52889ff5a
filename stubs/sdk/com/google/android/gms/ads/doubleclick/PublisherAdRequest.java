// Stands in for Google Play services ads' doubleclick.PublisherAdRequest.
// Local stand-in, not the real SDK: a request carries nothing.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public static final class Builder {

        public Builder() {
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }

    private PublisherAdRequest() {
    }
}
