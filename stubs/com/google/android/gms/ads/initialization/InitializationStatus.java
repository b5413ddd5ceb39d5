// Stand-in for the Google Mobile Ads SDK interface InitializationStatus (not served by any registry
// here): the status passed on initialization; the stand-in has no mediation adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
