// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// The error every load of this stand-in ends with.
package com.google.android.gms.ads;

public class LoadAdError {

    /**
     * Code used when no ad is available.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the error this stand-in reports for every load.
     */
    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No ad to show.");
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
