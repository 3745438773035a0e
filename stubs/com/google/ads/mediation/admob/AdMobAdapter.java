// Stand-in for the Google Mobile Ads SDK (not served by any registry): nothing loads.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
