// Stand-in for the maker's ad service (com.cms), which can't be had here: no ads are fetched or shown.
package com.cms;

import android.app.Activity;

/**
 * Plays the ad service's part on every resume: asks for consent once in the process, then reports
 * the service started and the start interstitial, a native ad and a banner ready.
 */
public class CMSActivity extends Activity {

    static boolean consentAsked = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!consentAsked) {
            consentAsked = true;
            onNeedConsent();
        }
        cmsStarted();
        startInterstitialAvaiableForActionID("appStart");
        nativeAvaiableForActionID("native");
        bannerAvaiableForActionID("banner");
    }

    public void cmsStarted() {
    }

    public void onNeedConsent() {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void videoRewardedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }
}
