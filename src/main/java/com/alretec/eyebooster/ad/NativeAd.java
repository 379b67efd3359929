/*
 * Declares an empty class; GoogleAdManager fully qualifies the SDK's NativeAd instead.
 */
package com.alretec.eyebooster.ad;

public class NativeAd {

}
