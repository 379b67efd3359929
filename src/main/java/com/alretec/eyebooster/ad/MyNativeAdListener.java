/*
 * Declares an empty public class with no members or behavior.
 */
package com.alretec.eyebooster.ad;

public class MyNativeAdListener {

}
