// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (play-services-ads is not served).
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
