package com.google.android.gms.ads;

/**
 * Stand-in for the Google ads request (the ads SDK is not served): carries nothing.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
