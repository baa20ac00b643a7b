/*
 * Shows the result of one quiz answer in a dialog that cannot be cancelled. It displays an image
 * with a CORRECT!/WRONG! label, the game's time, score and coins, a shop button and a next button.
 * The constructor fixes the outcome and may fetch a native ad. onCreate then picks the layout that
 * matches whether an ad was fetched, binds the views, applies fonts and themed backgrounds, and
 * builds the ad through showNativeAd only when one exists. The next button dismisses the dialog
 * and hands control back to the owner activity through NoticeDialogListener.
 */
package com.quiz.general.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quiz.general.MyApplication;
import com.quiz.general.R;
import com.quiz.general.ShopActivity;
import com.quiz.general.helpers.SoundManager;
import com.quiz.general.models.Game;

import java.util.ArrayList;
import java.util.List;

public class AnswerDialog extends Dialog {
    /**
     * The outcome is kept as a drawable name and a label, and the name is turned into an id only
     * in onCreate. An ad is requested only when the adAnswerDialog boolean resource is true;
     * otherwise mCMSAd stays null and onCreate uses the layout without an ad slot.
     */
    public AnswerDialog(Activity mActivity, boolean correct, Game game) {
        super(mActivity);

        this.mActivity = mActivity;

        if(this.mActivity.getResources().getBoolean(R.bool.adAnswerDialog))
            mCMSAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));

        // onCreate uses the owner activity as the listener, the font source and the preference
        // source, so it must be set before the dialog is shown.
        setOwnerActivity(this.mActivity);

        if (correct) {
            imgName = "stikla";
            text = "CORRECT!";
        } else {
            imgName = "wrong";
            text = "WRONG!";
        }

        this.game = game;
    }

    /**
     * The owner activity must implement this, because onCreate casts to it. onDialogClick runs
     * once per next-button press, right after dismiss.
     */
    public interface NoticeDialogListener {
        void onDialogClick();
    }

    private Activity mActivity;
    private NoticeDialogListener mListener;
    private String imgName;
    private String text;
    private TextView score, time;
    private ImageView coins, btn;
    private Game game;

    private RelativeLayout dialog_coinsR, nativeAdContainerR;
    private TextView earnCoinsT;

    private void findViews() {
        dialog_coinsR = findViewById(R.id.dialog_coinsR);
    }

    private CMSAd mCMSAd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // A failed cast is rethrown with a message naming the context, so creating the dialog
            // over an activity without this listener throws.
            mListener = (NoticeDialogListener) getOwnerActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getContext().toString() + " must implement NoticeDialogListener");
        }

        // dialog title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set transparent background
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Only the ad layout contains nativeAdContainerR, so it is looked up in this branch alone.
        // Without an ad it stays null, and showNativeAd is never called.
        if(mCMSAd != null) {
            setContentView(R.layout.dialog_answer);

            nativeAdContainerR = findViewById(R.id.nativeAdContainerR);
        } else {
            setContentView(R.layout.dialg_answer_nonative);
        }

        findViews();

        // Back presses and outside taps are both ignored. Within this class, only the next button
        // dismisses the dialog and calls the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        Context context = getContext();

        // Resolves "stikla" or "wrong" to a drawable id at runtime. getIdentifier returns 0 when
        // no drawable of that name exists.
        int resId = context.getResources().getIdentifier(imgName, "drawable", context.getPackageName());

        TextView correctTxt = findViewById(R.id.correct_txt);
        ImageView correctImg = findViewById(R.id.correct_img);
        coins = findViewById(R.id.coins);

        correctImg.setImageResource(resId);
        correctTxt.setText(text);

        // time, score, earnCoinsT and the fonts are set only inside this block. The shop listener
        // and setDrawable below read those fields.
        if (getOwnerActivity() != null) {
            if (getOwnerActivity().getAssets() != null) {
                Typeface medium = Typeface.createFromAsset(getOwnerActivity().getAssets(), "fonts/Roboto-Medium.ttf");
                Typeface bold = Typeface.createFromAsset(getOwnerActivity().getAssets(), "fonts/Roboto-Black.ttf");

                TextView headerTimeT = findViewById(R.id.dialog_time_txt);
                headerTimeT.setTypeface(medium);

                time = findViewById(R.id.dialog_time);
                // Appends a unit, so a getTimeSpent() of 12 shows as "12 sec".
                time.setText(game.getTimeSpent() + " sec");
                time.setTypeface(bold);

                TextView headerScoreT = findViewById(R.id.dialog_score_txt);
                headerScoreT.setTypeface(medium);

                score = findViewById(R.id.dialog_score);
                score.setText(game.getNewScore() + "");
                score.setTypeface(bold);

                TextView headerCoinsT = findViewById(R.id.dialog_coins_txt);
                headerCoinsT.setTypeface(medium);

                // This local shadows the coins ImageView field. The field still holds the coin
                // icon that setDrawable updates.
                TextView coins = findViewById(R.id.dialog_coins);
                coins.setText(game.getNewCoins() + "");
                coins.setTypeface(bold);

                earnCoinsT = findViewById(R.id.earnCoinsT);
                earnCoinsT.setTypeface(bold);
            }
        }

        // Starts ShopActivity without dismissing the dialog.
        earnCoinsT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.startActivity(new Intent(mActivity, ShopActivity.class));
            }
        });

        // The click sound is loaded once per dialog creation and reused on every next-button
        // press.
        snd = new SoundManager(getOwnerActivity());
        click = snd.load(R.raw.click);
        snd.setVolume(100.0f);

        btn = findViewById(R.id.next_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs after dismiss. The click plays only when the "Sound"
                // preference stores 1 under "on"; a missing key reads as 0, so no sound plays.
                dismiss();
                mListener.onDialogClick();
                SharedPreferences pref = getOwnerActivity().getSharedPreferences("Sound", Context.MODE_PRIVATE);
                boolean on = pref.getInt("on", 0) == 1;
                if (on) {
                    snd.play(click);
                }
            }
        });

        if(mCMSAd != null) {
            showNativeAd(mCMSAd);
        }

        setDrawable();
    }

    /**
     * Resources are looked up by name through MyApplication.getRes. This must run after onCreate
     * has bound every view it touches.
     */
    private void setDrawable() {
        View view = findViewById(R.id.container);
        view.setBackgroundResource(MyApplication.getRes("popup_bg", mActivity));
        time.setBackgroundResource(MyApplication.getRes("plava_podloga", mActivity));
        dialog_coinsR.setBackgroundResource(MyApplication.getRes("plava_podloga", mActivity));
        score.setBackgroundResource(MyApplication.getRes("plava_podloga", mActivity));
        earnCoinsT.setBackgroundResource(MyApplication.getRes("earncoinsbtn", mActivity));
        coins.setImageResource(MyApplication.getRes("coins_odvojeni", mActivity));
        btn.setImageResource(MyApplication.getRes("next_btn", mActivity));
    }

    /**
     * Does nothing if the inflater service is unavailable. Otherwise it replaces the container's
     * contents with a single freshly built ad view.
     */
    private void showNativeAd(CMSAd mAd) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(null !=inflater) {
            nativeAdContainerR.setVisibility(View.VISIBLE);
            nativeAdContainerR.removeAllViews();

            View adView = inflater.inflate(R.layout.native_ad_item, null);

            ViewGroup adViewContainer;
            // The wrapper type follows the ad class: Facebook ads get NativeAdLayout, AdMob ads
            // get UnifiedNativeAdView, and any other ad gets a plain RelativeLayout. The inflated
            // item is placed inside the wrapper, so its parts are found through it.
            if(mAd instanceof CMSAdFacebook){
                adViewContainer = new NativeAdLayout(mActivity);
            } else if (mAd instanceof CMSAdAdmob) {
                adViewContainer = new UnifiedNativeAdView(mActivity);
            } else {
                adViewContainer = new RelativeLayout(mActivity);
            }

            adViewContainer.addView(adView);

            RelativeLayout mediaViewContainer = adViewContainer.findViewById(R.id.mediaContainer);
            TextView textViewTitle = adViewContainer.findViewById(R.id.nativeTitle) ;
            TextView buttonCTA = adViewContainer.findViewById(R.id.nativeCTA) ;
            RelativeLayout adLabelContainer = adViewContainer.findViewById(R.id.nativeAdLabelContainer) ;
            RelativeLayout mustIncludeContainer = adViewContainer.findViewById(R.id.nativeMustIncludeContainer) ;

            /* CMS - AnswerDialogCtaStroke */
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);

            // The array holds two values per corner for four corners. All eight are 5dp converted
            // to pixels, so every corner is rounded equally. The 3dp stroke below is truncated to
            // whole pixels.
            if (mActivity.getResources().getBoolean(R.bool.adAnswerDialogCtaRadius)) {
                float rad = CMSHelperFunctions.convertDpToPixel(5f, mActivity);
                gd.setCornerRadii((new float[]{rad, rad, rad, rad, rad, rad, rad, rad}));
            }
            gd.setColor(ContextCompat.getColor(mActivity, R.color.adAnswerDialogCtaBgdColor));
            if (mActivity.getResources().getBoolean(R.bool.adAnswerDialogCtaStroke)) {
                gd.setStroke((int)CMSHelperFunctions.convertDpToPixel(3f, mActivity), ContextCompat.getColor(mActivity, R.color.adAnswerDialogCtaStrokeColor));
            }
            buttonCTA.setBackground(gd);
            buttonCTA.setTextColor(ContextCompat.getColor(mActivity, R.color.adAnswerDialogCtaTextColor));

            textViewTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.adAnswerDialogTitleColor));

            adViewContainer.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.adAnswerDialogBgdColor));

            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(textViewTitle);
            clickableViews.add(buttonCTA);
            clickableViews.add(mediaViewContainer);

            // INIT AD and Add to View
            mAd.prepareNativeAdView(mActivity, adViewContainer, null, mediaViewContainer, textViewTitle, buttonCTA, adLabelContainer, mustIncludeContainer, clickableViews);

            // The wrapper is attached only after prepareNativeAdView has filled it, and the ad is
            // then reported as used.
            nativeAdContainerR.addView(adViewContainer);

            // report the ad as used
            CMSMain.nativeAdUsed(mActivity, mAd.getAdID());
        }
    }

    private SoundManager snd;
    private int click;
}
