// Stand-in for the Google Mobile Ads SDK class RequestConfiguration (not served by any registry
// here): global request settings; the stand-in holds none.
package com.google.android.gms.ads;

public class RequestConfiguration {

    private RequestConfiguration() {
    }

    public static class Builder {

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
