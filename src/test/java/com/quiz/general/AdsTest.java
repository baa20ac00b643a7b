/*
 * Checks the ads on the app's screens under Robolectric: native ads in settings, shop, summary and
 * the answer dialog show in each screen's title colour and hide when their call-to-action is
 * clicked, shop and summary banners hold one view, and a fresh process asks for ad consent once
 * and shows the start loading dialog, again after a pause. ShadowDialog keeps every dialog shown
 * during a test, so the dialog counts add up across the steps.
 */
package com.quiz.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.CMSActivity;
import com.quiz.general.helpers.LoadingManagerNEW;
import com.quiz.general.models.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Reads the text colour of the ad's title view, to be compared with a colour resource resolved
     * by the screen's getColor.
     */
    private static int titleColor(View ad) {
        return ((TextView) ad.findViewById(R.id.nativeTitle)).getCurrentTextColor();
    }

    @Test
    public void nativeAdShowsInEachScreensColoursAndAClickRemovesIt() {
        // The summary screen comes from ScreensTest's helper with a zeroed Game; the colours below
        // are matched to these screens by index.
        Activity[] screens = {Robolectric.setupActivity(SettingsActivity.class),
                Robolectric.setupActivity(ShopActivity.class), ScreensTest.summary(new Game(0, 0))};
        int[] colours = {R.color.adSettingsTitleColor, R.color.adShopTitleColor, R.color.adSummaryTitleColor};
        for (int i = 0; i < screens.length; i++) {
            View ad = screens[i].findViewById(R.id.nativeAd);
            assertEquals(View.VISIBLE, ad.getVisibility());
            assertEquals(screens[i].getColor(colours[i]), titleColor(ad));
            ad.findViewById(R.id.nativeCTA).performClick();
            // GONE rather than INVISIBLE, so the ad also frees its space in the layout.
            assertEquals(View.GONE, ad.getVisibility());
        }

        PlayActivity play = Robolectric.setupActivity(PlayActivity.class);
        // A right answer opens the answer dialog, whose native ad sits in its own container.
        play.ansList2.get(play.correct).performClick();
        View ad = play.dialog.findViewById(R.id.nativeAdContainerR);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(play.getColor(R.color.adAnswerDialogTitleColor), titleColor(ad));
    }

    @Test
    public void bannersFillTheShopAndTheSummary() {
        Activity[] screens = {Robolectric.setupActivity(ShopActivity.class), ScreensTest.summary(new Game(0, 0))};
        for (Activity screen : screens) {
            ViewGroup banner = screen.findViewById(R.id.adView);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(1, banner.getChildCount());
        }
    }

    /** the loading dialogs (each dismissed again) or else the consent dialogs shown so far */
    private static List<Dialog> shown(boolean loading) {
        List<Dialog> shown = new ArrayList<Dialog>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Comparing the instanceof result with the flag picks the ProgressDialogs when loading
            // is true and every other dialog, the consent AlertDialogs, when it is false.
            if (dialog instanceof ProgressDialog == loading) {
                assertTrue(!loading || !dialog.isShowing());
                shown.add(dialog);
            }
        }
        return shown;
    }

    @Test
    public void consentIsAskedOnceAndTheStartLoadingShowsAndGoes() {
        // a new process
        ReflectionHelpers.setStaticField(CMSActivity.class, "consentAsked", false);
        // Clearing the singleton gives a LoadingManagerNEW whose started flag is false, so
        // cmsStarted shows the loading dialog on this first screen.
        ReflectionHelpers.setStaticField(LoadingManagerNEW.class, "instance", null);

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(1, shown(false).size());
        AlertDialog consent = (AlertDialog) shown(false).get(0);
        assertTrue(consent.isShowing());
        consent.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // AlertDialog delivers a button's listener through a message on the main looper, so idling
        // runs it before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent policy = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Uri.parse(settings.get().getString(R.string.privacyPolicyURL)), policy.getData());
        assertEquals(1, shown(true).size());

        // shown again after a pause, as showLoadingAfterRestart asks
        settings.pause().resume();
        // Pause then resume adds a second loading dialog, and shown also checks that both were
        // dismissed again.
        assertEquals(2, shown(true).size());

        // A further screen in the same process asks no consent and shows no loading, so both
        // counts stay as they were.
        ScreensTest.summary(new Game(0, 0));
        assertEquals(1, shown(false).size());
        assertEquals(2, shown(true).size());
    }
}
