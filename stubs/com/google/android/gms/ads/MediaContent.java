// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry serves.
// Only the type of a native ad's media; it has no members.
package com.google.android.gms.ads;

public interface MediaContent {
}
