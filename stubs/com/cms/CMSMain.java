// Stand-in for the maker's ad service (com.cms): every ad is ready at once and shows nothing.
package com.cms;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cms.models.ads.CMSAd;

public class CMSMain {

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return new CMSAd(actionID);
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return new FrameLayout(activity);
    }

    /**
     * Plays no video and rewards it at once.
     */
    public static boolean showVideoRewardlForActionID(Activity activity, String actionID) {
        ((CMSActivity) activity).videoRewardedForActionID(actionID);
        return true;
    }

    /**
     * Shows no interstitial and reports it hidden at once.
     */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        ((CMSActivity) activity).takeoverADhiddenForActionID(actionID);
        return true;
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    public static boolean shouldRemoveNativeAd() {
        return true;
    }
}
