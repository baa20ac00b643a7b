/*
 * A shop screen where the player earns coins. Three rows ask CMSMain to show a rewarded video, and
 * one row opens a Facebook page and, the first time only, adds a like bonus. The "ActivePlayer"
 * preferences file holds the "userID" and the "liked" flag. Coins go under "coins" in a file named
 * after that userID, or in "Guest" when no userID is set. Callbacks from CMSFragmentActivity add
 * coins after a video, fill the banner and native ad containers, and pass start, interstitial and
 * consent events to LoadingManagerNEW.
 */
package com.quiz.general;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends CMSFragmentActivity {

    //RelativeLayout for claim coins from sponsors/rewarded videos
    RelativeLayout shop_adColony, shop_vungle, like_page, invite_friends, shop_adColonyNEW;

    //TextView to be rendered with RobotoCondensed-Bold font
    Typeface typefaceCondensed;

    /**
     * Banner container; bannerAvaiableForActionID empties it and puts the current banner inside.
     */
    public RelativeLayout adView;

    //Shared pref and editor object to be able to save coins
    SharedPreferences sharedPref;
    /**
     * Reused by videoRewardedForActionID; the like handler uses its own local editors instead.
     */
    SharedPreferences.Editor editor;

    SoundManager snd;
    /**
     * Sound id returned by snd.load and passed to snd.play in the like handler.
     */
    int click;
    /**
     * Set at the start of the like handler and cleared at its end, so it only covers the span of
     * one handler call.
     */
    boolean clicked = false;

    //View holder
    private ImageView imageView0, imageView1, imageView0NEW, imageView5, invitefriend;

    /**
     * Holds the native ad; showNativeAd fills it and removeNativeAd hides and empties it.
     */
    private RelativeLayout nativeAdR;

    private RelativeLayout root;

    /**
     * True while a native ad is in nativeAdR, so later availability callbacks don't replace it
     * until removeNativeAd clears the flag.
     */
    boolean nativeShowed = false;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * setDrawable and showNativeAd depend on these fields.
     */
    private void findViews() {
        root = findViewById(R.id.root);
        imageView0NEW = findViewById(R.id.imageView0NEW);
        invitefriend = findViewById(R.id.invitefriend);
        imageView0 = findViewById(R.id.imageView0);
        imageView1 = findViewById(R.id.imageView1);
        imageView5 = findViewById(R.id.imageView5);
        nativeAdR = findViewById(R.id.nativeAd);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        findViews();
        adView = findViewById(R.id.adView);

        // Loaded once from assets and shared by every label below.
        typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");

        TextView shop_adColony_title = findViewById(R.id.shop_adColony_title);
        shop_adColony_title.setTypeface(typefaceCondensed);
        TextView shop_adColony_coins = findViewById(R.id.shop_adColony_coins);
        shop_adColony_coins.setTypeface(typefaceCondensed);

        TextView shop_vungle_coins = findViewById(R.id.shop_vungle_coins);
        shop_vungle_coins.setTypeface(typefaceCondensed);
        TextView shop_vungle_title = findViewById(R.id.shop_vungle_title);
        shop_vungle_title.setTypeface(typefaceCondensed);

        TextView shop_like_page_txt = findViewById(R.id.shop_like_page_txt);
        shop_like_page_txt.setTypeface(typefaceCondensed);

        TextView shop_invate_txt = findViewById(R.id.shop_invate_txt);
        shop_invate_txt.setTypeface(typefaceCondensed);

        like_page = findViewById(R.id.shop_like);

        shop_invate_txt.setTypeface(typefaceCondensed);

        TextView shop_like_page_coins = findViewById(R.id.shop_like_coins);
        shop_like_page_coins.setTypeface(typefaceCondensed);

        TextView shop_invate_page_coins = findViewById(R.id.shop_invate_page_coins);
        shop_invate_page_coins.setTypeface(typefaceCondensed);

        TextView shop_adColony_titleNEW = findViewById(R.id.shop_adColony_titleNEW);
        shop_adColony_titleNEW.setTypeface(typefaceCondensed);
        TextView shop_adColony_coinsNEW = findViewById(R.id.shop_adColony_coinsNEW);
        shop_adColony_coinsNEW.setTypeface(typefaceCondensed);
        snd = new SoundManager(ShopActivity.this.getApplicationContext());

        click = snd.load(R.raw.click);

        // Set the default volume to max
        snd.setVolume(100);

        shop_adColonyNEW = findViewById(R.id.shop_adColonyNEW);
        // Each video row only asks for a rewarded video under an action ID; a false return means
        // none could be shown, so a toast says so. Coins are added later in
        // videoRewardedForActionID, not here. shop_adColony and shop_vungle use the same action
        // ID, cms_watchvideo.
        shop_adColonyNEW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CMSMain.showVideoRewardlForActionID(ShopActivity.this,getString(R.string.cms_watchvideoTwo)))
                    Toast.makeText(ShopActivity.this, getString(R.string.noVideo), Toast.LENGTH_SHORT).show();
            }
        });

        shop_adColony = findViewById(R.id.shop_adColony);
        shop_adColony.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CMSMain.showVideoRewardlForActionID(ShopActivity.this,getString(R.string.cms_watchvideo)))
                    Toast.makeText(ShopActivity.this, getString(R.string.noVideo), Toast.LENGTH_SHORT).show();
            }
        });

        shop_vungle = findViewById(R.id.shop_vungle);
        shop_vungle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CMSMain.showVideoRewardlForActionID(ShopActivity.this,getString(R.string.cms_watchvideo)))
                    Toast.makeText(ShopActivity.this, getString(R.string.noVideo), Toast.LENGTH_SHORT).show();
            }
        });

        // A stored "liked" flag hides the like row, so the bonus can be taken once per saved app
        // data.
        sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
        if (sharedPref.getBoolean("liked", false))
            like_page.setVisibility(View.GONE);

        like_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!clicked) {
                    clicked = true;
                    //Play the click only when sound is on
                    if (getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE).getInt("on", 1) == 1)
                        snd.play(click);

                    // Tries the Facebook app URI first; if no activity can open it, the query
                    // returns an empty list and the intent falls back to a web URL. The web URL is
                    // built from a different string resource, faceChannel.
                    String facebookUrl = "fb://page/" + getString(R.string.our_facebook_page);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(facebookUrl));
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                        intent.setData(Uri.parse("https://www.facebook.com/" + getString(R.string.faceChannel)));
                    startActivity(intent);

                    like_page.setVisibility(View.GONE);

                    sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);

                    // The flag is checked again before any coins are added, so the bonus is
                    // granted only while "liked" is still false. commit writes synchronously, so
                    // the flag is saved before the coin update.
                    if (!sharedPref.getBoolean("liked", false)) {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("liked", true);
                        editor.commit();

                        sharedPref = getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
                        String userID = sharedPref.getString("userID", null);

                        //The user is not logged
                        if (userID == null) {
                            // The guest branch adds the like_page_coins resource, parsed as an
                            // int, to the "Guest" file; for example, 100 coins plus "50" gives
                            // 150. It also writes highScore as 0. parseInt throws if that resource
                            // is not an integer.
                            sharedPref = getSharedPreferences("Guest", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPref.edit();
                            int coins = sharedPref.getInt("coins", 0);
                            editor1.putInt("coins", coins + Integer.parseInt(getString(R.string.like_page_coins)));
                            editor1.putInt("highScore", 0);

                            editor1.commit();
                        } else {
                            // A logged-in player's coins are kept in a preferences file named by
                            // the userID.
                            sharedPref = getSharedPreferences(userID, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPref.edit();
                            int coins = sharedPref.getInt("coins", 0);
                            editor1.putInt("coins", coins + Integer.parseInt(getString(R.string.like_page_coins)));

                            editor1.commit();
                        }
                    }
                }

                clicked = false;
            }

        });

        invite_friends = findViewById(R.id.shop_invite);
        // Always hidden, but setDrawable still styles it, so it must be assigned before
        // setDrawable runs or that call fails on null.
        invite_friends.setVisibility(View.GONE);

        // Runs last because it reads fields that findViews and the lines above assign.
        setDrawable();
    }

    /**
     * Each background and icon is looked up by name through MyApplication.getRes, which returns
     * the resource id passed to the setters.
     */
    private void setDrawable() {
        root.setBackgroundResource(MyApplication.getRes("bg",this));

        shop_adColonyNEW.setBackgroundResource(MyApplication.getRes("btn",this));
        shop_adColony.setBackgroundResource(MyApplication.getRes("btn",this));
        shop_vungle.setBackgroundResource(MyApplication.getRes("btn",this));
        like_page.setBackgroundResource(MyApplication.getRes("btn",this));
        invite_friends.setBackgroundResource(MyApplication.getRes("btn",this));

        imageView0NEW.setImageResource(MyApplication.getRes("icon_watchvideo",this));
        imageView0.setImageResource(MyApplication.getRes("icon_watchvideo",this));
        imageView1.setImageResource(MyApplication.getRes("icon_visit",this));
        imageView5.setImageResource(MyApplication.getRes("icon_watchvideo",this));
        invitefriend.setImageResource(MyApplication.getRes("icon_invitefriend",this));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only LoadingManagerNEW is told about the pause; onResume adds nothing beyond the
        // superclass.
        LoadingManagerNEW.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The actionID argument is ignored and cms_banner is always requested. Old views are
        // removed first so repeated callbacks don't stack banners.
        ViewGroup bannerView = CMSMain.bannerViewForActionID(ShopActivity.this, getString(R.string.cms_banner));
        if (bannerView != null) {
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(bannerView);
        }
    }

    @Override
    public void videoRewardedForActionID(final String actionID) {
        super.videoRewardedForActionID(actionID);

        // Adding coins and showing the toast are posted to the UI thread, where a Toast must be
        // shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = ShopActivity.this.getSharedPreferences("ActivePlayer", Context.MODE_PRIVATE);
                // "Guest" is the default here, so a player without a userID is credited in the
                // same "Guest" file the like handler uses. For example, 30 coins plus a
                // watch_video of "20" stores 50, and the toast shows the dialog text, two spaces,
                // then 20.
                String userID = sharedPreferences.getString("userID", "Guest");
                sharedPreferences = getSharedPreferences(userID, Context.MODE_PRIVATE);
                editor = sharedPreferences.edit();

                int coins = sharedPreferences.getInt("coins", 0);

                int coinsToAdd = Integer.parseInt(getString(R.string.watch_video));

                editor.putInt("coins", coins + coinsToAdd);
                editor.commit();

                Toast.makeText(ShopActivity.this, getString(R.string.dialog_coins_txt)+"  "+ String.valueOf(coinsToAdd), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        showNativeAd();
    }

    private void showNativeAd() {
        // Nothing happens unless the adShop flag is on, no native ad is showing, CMSMain returns
        // an ad and the inflater is found.
        if (getResources().getBoolean(R.bool.adShop)) {
            if(!nativeShowed){
                CMSAd ad = CMSMain.getNativeAdForActionID(ShopActivity.this,getString(R.string.cms_native));
                if (ad != null) {

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    if (inflater != null) {
                        // Set before building, so the flag stays true even if a later step throws.
                        nativeShowed=true;
                        nativeAdR.setVisibility(View.VISIBLE);
                        nativeAdR.removeAllViews();

                        // MyApplication.bigNative picks the large or small item layout; it is
                        // inflated without a parent and added to the wrapper below.
                        View adView = inflater.inflate(MyApplication.bigNative ? R.layout.native_ad_item : R.layout.native_ad_item_small, null);
                        ViewGroup nativeAdLayout;

                        // The wrapper's class follows the ad's class: NativeAdLayout for
                        // CMSAdFacebook, UnifiedNativeAdView for CMSAdAdmob, otherwise a plain
                        // RelativeLayout.
                        if (ad instanceof CMSAdFacebook) {
                            nativeAdLayout = new NativeAdLayout(ShopActivity.this);
                        } else if (ad instanceof CMSAdAdmob) {
                            nativeAdLayout = new UnifiedNativeAdView(ShopActivity.this);
                        } else {
                            nativeAdLayout = new RelativeLayout(ShopActivity.this);
                        }
                        nativeAdLayout.addView(adView);

                        // These ids belong to the inflated item, found through the wrapper that
                        // now contains it.
                        RelativeLayout mediaViewLayout = nativeAdLayout.findViewById(R.id.mediaContainer);

                        TextView titleLabel = nativeAdLayout.findViewById(R.id.nativeTitle);
                        TextView actionBtn = nativeAdLayout.findViewById(R.id.nativeCTA);

                        RelativeLayout adLabelContainer = nativeAdLayout.findViewById(R.id.nativeAdLabelContainer);
                        RelativeLayout mustIncludeContainer = nativeAdLayout.findViewById(R.id.nativeMustIncludeContainer);

                        // The call-to-action background is built here. setCornerRadii takes eight
                        // values, an x and y pair per corner, so the one 5dp radius is repeated
                        // eight times. The stroke is 3dp and is drawn only when adShopCtaStroke is
                        // on.
                        GradientDrawable shape =  new GradientDrawable();
                        shape.setShape(GradientDrawable.RECTANGLE);
                        if(getResources().getBoolean(R.bool.adShopCtaRadius)){
                            float radius = CMSHelperFunctions.convertDpToPixel(5.0f, this);
                            shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
                        }
                        shape.setColor(ContextCompat.getColor(this, R.color.adShopCtaBgdColor));
                        if(getResources().getBoolean(R.bool.adShopCtaStroke))
                            shape.setStroke((int) CMSHelperFunctions.convertDpToPixel(3,this), ContextCompat.getColor(this, R.color.adShopCtaStrokeColor));

                        actionBtn.setBackground(shape);

                        actionBtn.setTextColor(ContextCompat.getColor(this, R.color.adShopCtaTextColor));
                        titleLabel.setTextColor(ContextCompat.getColor(this, R.color.adShopTitleColor));
                        nativeAdLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.adShopBgdColor));

                        // Only the title, the call-to-action and the media container are passed as
                        // clickable views.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(titleLabel);
                        clickableViews.add(actionBtn);
                        clickableViews.add(mediaViewLayout);
                        ad.prepareNativeAdView(ShopActivity.this,nativeAdLayout,null,mediaViewLayout,titleLabel,actionBtn,adLabelContainer,mustIncludeContainer,clickableViews);

                        nativeAdR.addView(nativeAdLayout);

                        // Reported to CMSMain by ad ID only after the wrapper is in nativeAdR.
                        CMSMain.nativeAdUsed(ShopActivity.this,ad.getAdID());
                    }


                }
            }
        }
    }

    /**
     * Clearing the flag lets the next nativeAvaiableForActionID show a new ad.
     */
    private void removeNativeAd(){
        nativeShowed = false;
        nativeAdR.setVisibility(View.GONE);
        nativeAdR.removeAllViews();
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // After a click the ad is taken down, and the next availability callback can place a fresh
        // one.
        removeNativeAd();
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Passes the showLoadingAfterRestart flag and the cms_appStart action ID to
        // LoadingManagerNEW.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart),getString(R.string.cms_appStart));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skipped while the activity is finishing; otherwise the native ad is removed when
        // CMSMain.shouldRemoveNativeAd returns true, and a new one can show on a later callback.
        if(!ShopActivity.this.isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    @Override
    public void onNeedConsent() {
        super.onNeedConsent();
        // The consent screen gets the privacy policy URL from string resources.
        LoadingManagerNEW.getInstance().showConsent(this,getString(R.string.privacyPolicyURL));
    }
}
