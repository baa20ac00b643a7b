/*
 * Plays rounds in PlayActivity under Robolectric through its package-visible fields: answers are
 * clicked in ansList2, the answer dialog's next button moves on, and idling the main looper for a
 * set time makes the question timer run. The checks cover the opening question, points and coins
 * for right and wrong answers, timing out, the three-error end that opens the summary, hint
 * prices, the fifty-fifty, audience and change hints, muting sound, and coins earned in the shop.
 */
package com.quiz.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quiz.general.models.Game;
import com.quiz.general.models.QuestionModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    private ActivityController<PlayActivity> controller;
    private PlayActivity play;

    @Before
    public void setUp() {
        // Each test gets a fresh, resumed activity; Robolectric also clears shared preferences
        // between tests, so coins start from nothing.
        controller = Robolectric.buildActivity(PlayActivity.class).setup();
        play = controller.get();
    }

    private void answer(boolean right) {
        // A wrong pick is the next slot round the four, e.g. correct 3 gives (3 + 1) % 4 = 0,
        // which never equals the correct index.
        play.ansList2.get(right ? play.correct : (play.correct + 1) % 4).performClick();
    }

    private void next() {
        play.dialog.findViewById(R.id.next_btn).performClick();
    }

    private String dialogText(int id) {
        return ((TextView) play.dialog.findViewById(id)).getText().toString();
    }

    private List<String> answers() {
        List<String> texts = new ArrayList<String>();
        for (TextView answer : play.ansList) {
            texts.add(answer.getText().toString());
        }
        return texts;
    }

    private void waitMillis(long millis) {
        // Advances Robolectric's clock by that much and runs the main-looper tasks due in that
        // time, which is what makes the timer tick.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void roundOpensWithAQuestionFourAnswersAndARunningTimer() {
        QuestionModel question = play.currentQuestion;
        assertEquals(question.getText(), play.qText.getText().toString());
        assertEquals(1, question.getLevel());
        List<String> shown = answers();
        assertEquals(question.getCorrect(), shown.get(play.correct));
        // A set of the four texts has size 4 only if no answer is repeated.
        assertEquals(4, new HashSet<String>(shown).size());
        waitMillis(2500);
        assertEquals("18", play.timer_sec.getText().toString());
    }

    @Test
    public void rightAnswerPaysAndWrongAnswerMarksAnError() {
        waitMillis(2500);
        answer(true);
        // level 1, 2 seconds: (1 + 1) * 100 - 2 * 6
        assertEquals("188", play.headerScore.getText().toString());
        assertEquals("20", play.headerCoins.getText().toString());
        // The coins are stored in the "Guest" preferences as well as shown in the header.
        assertEquals(20, play.getSharedPreferences("Guest", Context.MODE_PRIVATE).getInt("coins", 0));
        assertTrue(play.dialog.isShowing());
        assertEquals("CORRECT!", dialogText(R.id.correct_txt));
        assertEquals("2 sec", dialogText(R.id.dialog_time));
        assertEquals("188", dialogText(R.id.dialog_score));
        assertEquals("20", dialogText(R.id.dialog_coins));

        next();
        answer(false);
        assertEquals(1, play.game.getErrors());
        assertEquals("WRONG!", dialogText(R.id.correct_txt));
        assertEquals("0", dialogText(R.id.dialog_score));
        assertEquals("0", dialogText(R.id.dialog_coins));
        // The header keeps the 188 from the first answer, since a wrong one scores nothing.
        assertEquals("188", play.headerScore.getText().toString());
    }

    @Test
    public void timerRunningOutCountsAsWrong() {
        // 21 seconds is past the 20 the dialog reports, so the timeout is counted as an error.
        waitMillis(21000);
        assertEquals(1, play.game.getErrors());
        assertTrue(play.dialog.isShowing());
        assertEquals("WRONG!", dialogText(R.id.correct_txt));
        assertEquals("20 sec", dialogText(R.id.dialog_time));
    }

    @Test
    public void nextShowsTheNextQuestionAndTheThirdErrorOpensTheSummary() {
        for (int error = 1; error <= 3; error++) {
            String question = play.qText.getText().toString();
            answer(false);
            next();
            // The third error ends the round, so the question text is compared only after the
            // first two.
            if (error < 3) {
                assertNotEquals(question, play.qText.getText().toString());
            }
        }
        Intent summary = shadowOf(play).getNextStartedActivity();
        assertEquals(SummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(3, ((Game) summary.getSerializableExtra("Game")).getErrors());
        assertTrue(play.isFinishing());
    }

    /**
     * Answering right first also adds 20 coins, which is why coins are read or set after each
     * call.
     */
    private void nextQuestion() {
        answer(true);
        next();
    }

    @Test
    public void hintsAreFreeOnceThenCostMoreEachTime() {
        View[] hints = {play.fifty_fiftyBtn, play.changeBtn, play.audienceBtn};
        View[] priceViews = {play.fifty_fiftyCoins, play.changeCoins, play.audienceCoins};
        TextView[] prices = {play.price_fifty_fifty_txt, play.price_change_txt, play.price_audience_txt};
        for (int h = 0; h < hints.length; h++) {
            nextQuestion();
            int coins = play.game.getCoins();
            hints[h].performClick();
            assertEquals(coins, play.game.getCoins());
            assertEquals(View.VISIBLE, priceViews[h].getVisibility());
            assertEquals("50", prices[h].getText().toString());

            nextQuestion();
            // 60 coins pay the price of 50 and leave 10; the price then rises to 75.
            play.game.setCoins(60);
            hints[h].performClick();
            assertEquals(10, play.game.getCoins());
            assertEquals("10", play.headerCoins.getText().toString());
            assertEquals("75", prices[h].getText().toString());

            nextQuestion();
            // 74 coins are short of 75, so the hint is refused and nothing is taken.
            play.game.setCoins(74);
            hints[h].performClick();
            assertEquals(74, play.game.getCoins());
            assertEquals("75", prices[h].getText().toString());
        }
        // Two uses per hint, the free one and the paid one; the refused third is not counted.
        assertEquals(6, play.game.getHints());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(play.getString(R.string.not_enough_coins), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fiftyFiftyRemovesTwoWrongAnswersAndAudienceSharesAHundredPercent() {
        play.fifty_fiftyBtn.performClick();
        int hidden = 0;
        for (View answer : play.ansList2) {
            hidden += answer.getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        // Two of the four are hidden, never the correct one, and INVISIBLE keeps their place in
        // the layout.
        assertEquals(2, hidden);
        assertEquals(View.VISIBLE, play.ansList2.get(play.correct).getVisibility());

        nextQuestion();
        play.audienceBtn.performClick();
        assertEquals(View.VISIBLE, play.percentA.getVisibility());
        int total = 0;
        for (TextView percent : play.percentList) {
            // The % sign is stripped before each share is parsed.
            total += Integer.parseInt(percent.getText().toString().replace("%", ""));
        }
        assertEquals(100, total);

        String question = play.qText.getText().toString();
        play.changeBtn.performClick();
        assertNotEquals(question, play.qText.getText().toString());
        // A new question also hides the audience shares left from the last one.
        assertEquals(View.INVISIBLE, play.percentA.getVisibility());
    }

    @Test
    public void soundSettingSilencesTheEffects() {
        // SoundManager keeps its pool private, so reflection fetches it to reach the shadow that
        // records every played resource.
        SoundPool pool = ReflectionHelpers.getField(play.snd, "pool");
        ShadowSoundPool sounds = shadowOf(pool);
        answer(true);
        assertTrue(sounds.wasResourcePlayed(R.raw.tacanodgovor));

        play.getSharedPreferences("Sound", Context.MODE_PRIVATE).edit().putInt("on", 0).commit();
        // Forgets earlier plays, so only sounds after muting are checked.
        sounds.clearPlayed();
        next();
        play.fifty_fiftyBtn.performClick();
        answer(false);
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        assertFalse(sounds.wasResourcePlayed(R.raw.netacanodgovor));
    }

    @Test
    public void earnCoinsOpensTheShopAndItsCoinsShowOnReturn() {
        answer(true);
        play.dialog.findViewById(R.id.earnCoinsT).performClick();
        Intent shop = shadowOf(play).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        controller.pause().stop();
        ShopActivity shopActivity = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
        shopActivity.findViewById(R.id.shop_adColony).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        // 20 coins from the right answer plus 20 from the shop; the header must show the stored
        // total once play resumes.
        assertEquals("40", play.headerCoins.getText().toString());
    }
}
