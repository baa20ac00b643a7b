/*
 * Shows the end-of-game summary for the Game object passed in the launching intent under "Game".
 * onCreate fills the stat labels, applies fonts and themed backgrounds, and saves the coin total
 * and any new high score in the current player's SharedPreferences. The menu button, try-again
 * button and back key ask the CMS layer for an interstitial first. If one is shown, the navigation
 * waits until takeoverADhiddenForActionID runs; if not, it happens at once. Banner and native ads
 * are placed into their containers when CMS availability callbacks fire, and a native ad stays up
 * until it is clicked or removed on stop.
 */
package com.quiz.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cms.CMSFragmentActivity;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quiz.general.helpers.LoadingManagerNEW;
import com.quiz.general.helpers.SoundManager;
import com.quiz.general.models.Game;

import java.util.ArrayList;

public class SummaryActivity extends CMSFragmentActivity {
    public RelativeLayout adView;
    /**
     * Sound id returned by snd.load for the click sound, which both button listeners pass to
     * snd.play.
     */
    int click;
    SharedPreferences.Editor editor;
    private RelativeLayout field_coins;
    private RelativeLayout field_correct;
    private RelativeLayout field_correct_answersR;
    private RelativeLayout field_highscore;
    private RelativeLayout field_hint;
    private RelativeLayout field_score;
    private RelativeLayout field_time;
    Game game;
    ImageView highScoreImg;
    private RelativeLayout nativeAdR;
    private ImageView odvojeniCoins;
    /**
     * True when the score should be posted: on a new high score, or when an earlier offline
     * session left "posteed" false. It is forced back to false for the guest player and when
     * offline.
     */
    boolean post = false;
    /**
     * Guards showNativeAd so repeated availability callbacks don't rebuild the ad; removeNativeAd
     * is what resets it.
     */
    boolean nativeShowed = false;
    private RelativeLayout root;
    SharedPreferences sharedPref;
    SoundManager snd;
    private TextView summary_menu_txt;
    private TextView summary_try_again_txt;
    /**
     * Set by the try-again click before the interstitial is requested. takeoverADhiddenForActionID
     * starts PlayActivity for the try-again action only while this is true, then clears it.
     */
    public boolean tryAgain = false;
    Typeface typefaceBold;
    Typeface typefaceCondensed;

    /**
     * Must run after setContentView, or every lookup returns null; setDrawable and the click
     * listeners depend on these fields.
     */
    private void findViews() {
        field_highscore = findViewById(R.id.field_highscore);
        field_score = findViewById(R.id.field_score);
        field_coins = findViewById(R.id.field_coins);
        field_time = findViewById(R.id.field_time);
        field_correct = findViewById(R.id.field_correct);
        field_hint = findViewById(R.id.field_hint);
        field_correct_answersR = findViewById(R.id.field_correct_answersR);
        summary_try_again_txt = findViewById(R.id.summary_try_again_txt);
        summary_menu_txt = findViewById(R.id.summary_menu_txt);
        root = findViewById(R.id.root);
        odvojeniCoins = findViewById(R.id.odvojeniCoins);
        nativeAdR = findViewById(R.id.nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        findViews();
        adView = findViewById(R.id.adView);
        // Every later line dereferences game without a null check, so the launching intent must
        // carry a Game under the "Game" key.
        game = (Game) getIntent().getSerializableExtra("Game");
        typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        typefaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        ((TextView) findViewById(R.id.summary_title)).setTypeface(typefaceCondensed);
        TextView summary_score = findViewById(R.id.summary_score);
        summary_score.setText(String.valueOf(game.getScore()));
        summary_score.setTypeface(typefaceBold);
        ((TextView) findViewById(R.id.summary_score_txt)).setTypeface(typefaceBold);

        ((TextView) findViewById(R.id.summary_correct_answers)).setTypeface(typefaceBold);
        TextView correctAnswersV = findViewById(R.id.correct_answers_v);
        correctAnswersV.setTypeface(typefaceBold);
        correctAnswersV.setText(String.valueOf(game.getCorrect()));
        TextView summary_coins = findViewById(R.id.summary_coins);
        summary_coins.setText(String.valueOf(game.getCoinsEarned()));
        summary_coins.setTypeface(typefaceBold);
        ((TextView) findViewById(R.id.summary_coins_txt)).setTypeface(typefaceBold);
        TextView summary_time = findViewById(R.id.summary_time);
        // The total time is shown with a unit suffix, so a time of 42 is shown as "42 sec".
        summary_time.setText(game.getTotalTime() + " sec");
        summary_time.setTypeface(typefaceBold);
        ((TextView) findViewById(R.id.summary_time_txt)).setTypeface(typefaceBold);
        TextView summary_correct = findViewById(R.id.summary_correct);
        summary_correct.setText(game.getCorrectInRowMax() + "");
        summary_correct.setTypeface(typefaceBold);
        ((TextView) findViewById(R.id.summary_correct_txt)).setTypeface(typefaceBold);
        TextView summary_hint = findViewById(R.id.summary_hint);
        summary_hint.setText(game.getHints() + "");
        summary_hint.setTypeface(typefaceBold);
        ((TextView) findViewById(R.id.summary_hint_txt)).setTypeface(typefaceBold);
        summary_menu_txt.setTypeface(typefaceCondensed);
        summary_try_again_txt.setTypeface(typefaceCondensed);

        highScoreImg = findViewById(R.id.highScoreImg);
        // The badge starts hidden and is shown only in the new-high-score branch below.
        highScoreImg.setVisibility(View.INVISIBLE);

        ((TextView) findViewById(R.id.summary_highscore_txt)).setTypeface(typefaceBold);
        TextView summary_highscore = findViewById(R.id.summary_highscore);
        summary_highscore.setTypeface(typefaceBold);
        snd = new SoundManager(getApplicationContext());
        click = snd.load(R.raw.click);
        snd.setVolume(100);
        // This is a two-step lookup. "ActivePlayer" holds the current userID, which defaults to
        // "Guest", and that ID then names the per-player preferences file that editor writes to.
        sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
        String userID = sharedPref.getString("userID", "Guest");
        sharedPref = getSharedPreferences(userID, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        // Stores the game's coin total, not the coins earned this round, and overwrites the saved
        // value; commit writes synchronously.
        editor.putInt("coins", game.getCoins());
        editor.commit();
        if (game.getScore() > game.getHighScore()) {
            editor.putInt("highScoree", game.getScore());
            editor.commit();
            post = true;
            highScoreImg.setVisibility(View.VISIBLE);
            game.setHighScore(game.getScore());
        } else if (!sharedPref.getBoolean("posteed", true)) {
            post = true;
        }
        summary_highscore.setText(String.valueOf(game.getHighScore()));
        if (userID != null && userID.equalsIgnoreCase("Guest")) {
            post = false;
        }
        // Offline: remember that the score has not been posted yet
        if (!netCheck()) {
            post = false;
            editor.putBoolean("posteed", false);
            editor.commit();
        }
        summary_menu_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "on" value defaults to 1, so the click plays unless the Sound preferences
                // hold some other value.
                if (getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) {
                    snd.play(click);
                }
                // A false return means no interstitial was shown, so the activity closes now.
                // Otherwise finish waits for takeoverADhiddenForActionID with the menu action ID.
                if (!CMSMain.showInterstitialForActionID(SummaryActivity.this, getString(R.string.cms_menuongameover))) {
                    finish();
                }
            }
        });
        summary_try_again_txt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1) {
                    snd.play(click);
                }
                // Set before the interstitial request so the ad-hidden callback knows it should
                // launch a new game.
                tryAgain = true;
                if (!CMSMain.showInterstitialForActionID(SummaryActivity.this, getString(R.string.cms_tryagain))) {
                    // PlayActivity starts before finish so the new game replaces this summary in
                    // the back stack.
                    startActivity(new Intent(SummaryActivity.this, PlayActivity.class));
                    finish();
                }
            }
        });
        setDrawable();
    }

    /**
     * Each background is resolved by name through MyApplication.getRes. This runs at the end of
     * onCreate, after findViews has filled the fields it uses.
     */
    private void setDrawable() {
        root.setBackgroundResource(MyApplication.getRes("bg", this));
        field_score.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_highscore.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_coins.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_time.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_correct_answersR.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_correct.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        field_hint.setBackgroundResource(MyApplication.getRes("zelena_podloga", this));
        summary_menu_txt.setBackgroundResource(MyApplication.getRes("playbtnevensmaller", this));
        summary_try_again_txt.setBackgroundResource(MyApplication.getRes("playbtnevensmaller", this));
        highScoreImg.setImageResource(MyApplication.getRes("highscore", this));
        odvojeniCoins.setImageResource(MyApplication.getRes("coins_odvojeni", this));
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Checks Wi-Fi, then mobile data, then the active network, and returns true at the first one
     * that is connected. It returns false if none is connected or if no ConnectivityManager is
     * available.
     */
    public boolean netCheck() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Follows the same path as the menu button, but without the click sound.
        if (!CMSMain.showInterstitialForActionID(SummaryActivity.this, getString(R.string.cms_menuongameover))) {
            finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        // CMS calls this after an interstitial closes. For the menu action the activity finishes;
        // for the try-again action it acts only if tryAgain is set.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_menuongameover))) {
            finish();
        }
        else if (actionID.equalsIgnoreCase(getString(R.string.cms_tryagain))) {
            if (this.tryAgain) {
                startActivity(new Intent(SummaryActivity.this, PlayActivity.class));
                tryAgain = false;
                finish();
            }
        }
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The actionID parameter is ignored and the cms_banner slot is always requested.
        // removeAllViews runs first, so repeated callbacks replace the banner instead of stacking
        // copies.
        ViewGroup view = CMSMain.bannerViewForActionID(SummaryActivity.this, getString(R.string.cms_banner));
        if (view != null) {
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(view);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        // Interstitial start-up state is handled by the LoadingManagerNEW singleton, both here and
        // in the unavailable callback.
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Passes the resource flag that says whether to show loading after a restart, along with
        // the app-start action ID.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_appStart));
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        showNativeAd();
    }

    private void showNativeAd() {
        // Returns early when summary native ads are turned off in resources or an ad is already
        // showing.
        if (!getResources().getBoolean(R.bool.adSummary) || nativeShowed) {
            return;
        }
        CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
        if (nativeAd != null) {
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // The flag is set before the views are built, so a callback arriving during setup
                // is ignored.
                nativeShowed = true;
                nativeAdR.setVisibility(View.VISIBLE);
                nativeAdR.removeAllViews();
                View adView = inflater.inflate(R.layout.native_ad_item, null);

                ViewGroup adNativeLayout = null;
                // The wrapper type follows the ad network: NativeAdLayout for Facebook,
                // UnifiedNativeAdView for AdMob, and a plain RelativeLayout for any other CMSAd.
                if (nativeAd instanceof CMSAdFacebook) {
                    adNativeLayout = new NativeAdLayout(this);
                } else if (nativeAd instanceof CMSAdAdmob) {
                    adNativeLayout = new UnifiedNativeAdView(this);
                } else {
                    adNativeLayout = new RelativeLayout(this);
                }
                adNativeLayout.addView(adView);
                // These lookups go through the wrapper because the inflated item is now its child.
                RelativeLayout nativeMediaContainerR = adNativeLayout.findViewById(R.id.mediaContainer);
                TextView nativeTitleTxtV = adNativeLayout.findViewById(R.id.nativeTitle);
                TextView nativeCTATxtV = adNativeLayout.findViewById(R.id.nativeCTA);
                RelativeLayout nativeAdLabelContainerR = adNativeLayout.findViewById(R.id.nativeAdLabelContainer);
                RelativeLayout nativeMustIncludeContainerR = adNativeLayout.findViewById(R.id.nativeMustIncludeContainer);

                // The stroke width is 3dp and the corner radius is 5dp, both converted to pixels
                // for GradientDrawable.
                int adSummaryCta = (int) CMSHelperFunctions.convertDpToPixel(3, this);
                float rad = CMSHelperFunctions.convertDpToPixel(5, this);
                GradientDrawable gd = new GradientDrawable();
                gd.setShape(GradientDrawable.RECTANGLE);
                if (getResources().getBoolean(R.bool.adSummaryCtaRadius)) {
                    // GradientDrawable takes an x/y radius pair for each of the four corners, so
                    // all eight values are the same and every corner is rounded alike.
                    gd.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});
                }
                gd.setColor(ContextCompat.getColor(this, R.color.adSummaryCtaBgdColor));
                if (getResources().getBoolean(R.bool.adSummaryCtaStroke)) {
                    gd.setStroke(adSummaryCta, ContextCompat.getColor(this, R.color.adSummaryCtaStrokeColor));
                }
                nativeCTATxtV.setBackground(gd);
                nativeCTATxtV.setTextColor(ContextCompat.getColor(this, R.color.adSummaryCtaTextColor));
                nativeTitleTxtV.setTextColor(ContextCompat.getColor(this, R.color.adSummaryTitleColor));
                adNativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.adSummaryBgdColor));
                // Only the title, call-to-action and media views are registered as clickable; the
                // label and must-include containers are not.
                ArrayList<View> clickableViews = new ArrayList<View>();
                clickableViews.add(nativeTitleTxtV);
                clickableViews.add(nativeCTATxtV);
                clickableViews.add(nativeMediaContainerR);
                nativeAd.prepareNativeAdView(this, adNativeLayout, null, nativeMediaContainerR, nativeTitleTxtV, nativeCTATxtV, nativeAdLabelContainerR, nativeMustIncludeContainerR, clickableViews);
                nativeAdR.addView(adNativeLayout);
                // The ad is reported as used only after it has been added to the visible
                // container.
                CMSMain.nativeAdUsed(this, nativeAd.getAdID());
            }
        }
    }

    /**
     * Clearing nativeShowed lets the next native availability callback show a fresh ad.
     */
    private void removeNativeAd() {
        nativeShowed = false;
        nativeAdR.setVisibility(View.GONE);
        nativeAdR.removeAllViews();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The ad is removed only when the screen is stopped but not finishing, and only if CMS
        // asks for it, so a later availability callback can show a new ad when the user returns.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // After a click the ad is taken down, and the flag is cleared so a new ad can replace it.
        removeNativeAd();
    }

    @Override
    public void onNeedConsent() {
        super.onNeedConsent();
        // The consent flow gets the privacy policy URL from a string resource.
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyURL));
    }
}
