/*
 * Checks the summary, settings and shop screens under Robolectric. The summary helper builds a
 * SummaryActivity from a Game passed as the "Game" extra and is shared with the ad tests, and
 * player reads the "Guest" preferences where coins and the high score are stored. The tests cover
 * the round summary and high score, the summary's menu and try-again buttons, the sound switch and
 * instructions in settings, and the shop's like and video rewards.
 */
package com.quiz.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quiz.general.customComponents.InstructionsDialog;
import com.quiz.general.models.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    static SummaryActivity summary(Game game) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SummaryActivity.class).putExtra("Game", game);
        // setup runs the activity through create, start and resume, so its views are filled when
        // the caller reads them.
        return Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences player() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Guest", Context.MODE_PRIVATE);
    }

    @Test
    public void summaryShowsTheRoundAndKeepsANewHighScore() {
        // 30 coins at hand and a high score of 100 to beat.
        Game game = new Game(30, 100);
        game.setTimeSpent(4);
        // Level 2 in 4 seconds scores (2 + 1) * 100 - 4 * 6 = 276, above 100, so the high score
        // image shows and 276 is stored.
        game.newScore(2);
        game.setNewCoins(40);
        game.onCorrect();
        game.onHint();
        game.onError();
        SummaryActivity summary = summary(game);
        assertEquals("276", text(summary, R.id.summary_score));
        assertEquals("1", text(summary, R.id.correct_answers_v));
        assertEquals("40", text(summary, R.id.summary_coins));
        assertEquals("4 sec", text(summary, R.id.summary_time));
        assertEquals("1", text(summary, R.id.summary_correct));
        assertEquals("1", text(summary, R.id.summary_hint));
        assertEquals("276", text(summary, R.id.summary_highscore));
        assertEquals(View.VISIBLE, summary.highScoreImg.getVisibility());
        assertEquals(276, player().getInt("highScoree", 0));
        // The 30 coins at hand plus the 40 earned are saved as 70.
        assertEquals(70, player().getInt("coins", 0));

        // A round scoring 0 against 276 leaves the stored high score as it was and hides the
        // image.
        summary = summary(new Game(70, 276));
        assertEquals("276", text(summary, R.id.summary_highscore));
        assertEquals(View.INVISIBLE, summary.highScoreImg.getVisibility());
        assertEquals(276, player().getInt("highScoree", 0));
    }

    @Test
    public void summaryMenuAndTryAgainGoThroughTheInterstitial() {
        SummaryActivity summary = summary(new Game(0, 0));
        summary.findViewById(R.id.summary_menu_txt).performClick();
        assertTrue(summary.isFinishing());
        // Menu only finishes, returning to the screen below, and starts nothing.
        assertEquals(null, shadowOf(summary).getNextStartedActivity());

        summary = summary(new Game(0, 0));
        summary.findViewById(R.id.summary_try_again_txt).performClick();
        assertEquals(PlayActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertFalse(summary.tryAgain);
        assertTrue(summary.isFinishing());
    }

    @Test
    public void settingsSwitchTheSoundAndShowTheInstructions() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        ImageView sound = settings.findViewById(R.id.sound_btn);
        SharedPreferences soundPref = settings.getSharedPreferences("Sound", Context.MODE_PRIVATE);
        sound.performClick();
        assertEquals(0, soundPref.getInt("on", 1));
        // Robolectric's drawable shadow tells which resource the button's image was made from.
        assertEquals(R.drawable.sound_off_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());
        sound.performClick();
        assertEquals(1, soundPref.getInt("on", 0));
        assertEquals(R.drawable.sound_on_btn, shadowOf(sound.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.instructions).performClick();
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue(instructions instanceof InstructionsDialog);
        assertEquals(settings.getString(R.string.instructions_text),
                ((TextView) instructions.findViewById(R.id.tekstInstT)).getText().toString());
        instructions.findViewById(R.id.closeI).performClick();
        assertFalse(instructions.isShowing());

        // The settings layout has its own closeI; looked up on the activity it is that one, not
        // the dialog's, and it finishes the screen.
        settings.findViewById(R.id.closeI).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void likingThePageOpensItAndPaysOnlyOnce() {
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        View like = shop.findViewById(R.id.shop_like);
        like.performClick();
        Intent page = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("https://www.facebook.com/" + shop.getString(R.string.faceChannel)), page.getData());
        assertEquals(View.GONE, like.getVisibility());
        assertEquals(100, player().getInt("coins", 0));

        // performClick runs the listener even on a GONE view, so the unchanged 100 shows that a
        // second like pays nothing.
        like.performClick();
        assertEquals(100, player().getInt("coins", 0));
        // A new shop still hides the button, so the like is remembered across screens.
        shop = Robolectric.setupActivity(ShopActivity.class);
        assertEquals(View.GONE, shop.findViewById(R.id.shop_like).getVisibility());
    }

    @Test
    public void watchedVideoPaysCoins() {
        ShopActivity shop = Robolectric.setupActivity(ShopActivity.class);
        shop.findViewById(R.id.shop_vungle).performClick();
        assertEquals(20, player().getInt("coins", 0));
        // The toast joins the coins text and the amount with two spaces.
        assertEquals(shop.getString(R.string.dialog_coins_txt) + "  20", ShadowToast.getTextOfLatestToast());
    }
}
