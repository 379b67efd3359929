// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// An empty request object; it carries no options.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
