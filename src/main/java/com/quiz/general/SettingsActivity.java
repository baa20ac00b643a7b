/*
 * Settings screen with a sound on/off toggle and an instructions dialog, which replaces its logo
 * with a native ad when the CMS base class reports one is available. The sound state lives in the
 * "Sound" shared preferences under the int key "on", where 1 means on and a missing key reads as
 * 1. That value sets the toggle icon and decides whether the click sound plays. showNativeAd and
 * removeNativeAd share the nativeShowed flag, so only one ad is inserted until an ad click clears
 * it. Interstitial, start, pause and consent callbacks are passed to the LoadingManagerNEW
 * singleton.
 */
package com.quiz.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quiz.general.customComponents.InstructionsDialog;
import com.quiz.general.helpers.LoadingManagerNEW;
import com.quiz.general.helpers.SoundManager;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends CMSActivity {
	/**
	 * Set when an ad has been inserted and cleared by removeNativeAd; while true, later
	 * availability callbacks do nothing.
	 */
	boolean nativeShowed = false;
	ImageView closeI;
	private RelativeLayout head;
	private RelativeLayout instructions;
	private ImageView logoI;
	private RelativeLayout nativeAdR;
	SoundManager snd;
	Typeface typefaceCondensed;
	/**
	 * Sound id returned by snd.load and passed to snd.play for every click sound.
	 */
	int click;
	String id;
	private void findViews() {
		instructions = findViewById(R.id.instructions);
		head = findViewById(R.id.head);
		logoI = findViewById(R.id.logoI);
		nativeAdR = findViewById(R.id.nativeAd);
	}
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_settings);
		// Must run before the listeners and setDrawable below, which use the views it looks up.
		findViews();
		
		closeI = findViewById(R.id.closeI);
		closeI.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		instructions.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				SharedPreferences settings = getApplicationContext().getSharedPreferences("Sound", Context.MODE_PRIVATE);
				// snd is assigned later in onCreate, but a click can only arrive after onCreate
				// returns, so it is set by then.
				if (settings.getInt("on",1) == 1) {			
					snd.play(click);
				}
				InstructionsDialog mCustomDialog = new InstructionsDialog(SettingsActivity.this);
				mCustomDialog.show();
				// getWindow() can return null, so the full-screen sizing is applied only when a
				// window exists, and only after show().
				if (mCustomDialog.getWindow() != null) {
					mCustomDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					mCustomDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}});		
		
	    typefaceCondensed = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
	    
	    TextView settings_txt = findViewById(R.id.settings_txt);
	    settings_txt.setTypeface(typefaceCondensed);
	    
	    TextView instructionsTitleT = findViewById(R.id.instructionsTitleT);
	    instructionsTitleT.setTypeface(typefaceCondensed);
	    // Set listener for Sound button
		final ImageView sound_btn = findViewById(R.id.sound_btn);	
		snd = new SoundManager(getApplicationContext());
		click = snd.load(R.raw.click);
		snd.setVolume(100);
		// Get SharedPreferences for sound settings
		SharedPreferences settings = getSharedPreferences("Sound", Context.MODE_PRIVATE);
		
		// A stored value other than 0 or 1 matches neither branch and leaves the icon from the
		// layout in place.
		if (settings.getInt("on",1) == 1) {
			int drawableId = getResources().getIdentifier("sound_on_btn",
					"drawable", getPackageName());
			sound_btn.setImageResource(drawableId);
		}else if (settings.getInt("on", 1) == 0) {
			int drawableId = getResources().getIdentifier("sound_off_btn",
					"drawable", getPackageName());
			sound_btn.setImageResource(drawableId);
		}		
		
		sound_btn.setOnClickListener(new OnClickListener(){

			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("Sound", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Any value other than 1 is treated as off, so the first tap stores 1. commit()
				// writes synchronously, so the read on the check below already sees the new value.
				if(settings.getInt("on", 1) == 1){
					editor.putInt("on", 0);
					editor.commit();
					int drawableId = getResources().getIdentifier("sound_off_btn",
							"drawable", getPackageName());
					sound_btn.setImageResource(drawableId);
				}else {
					editor.putInt("on", 1);
					editor.commit();
					int drawableId = getResources().getIdentifier("sound_on_btn",
							"drawable", getPackageName());
					sound_btn.setImageResource(drawableId);
				}
				// The click sounds only when sound has just been switched on. Example: stored 1
				// becomes 0, the check fails, and the tap is silent.
				if (settings.getInt("on",1) == 1) {			
					snd.play(click);
				}
				
			}
		});
		// Must come after closeI is assigned, because findViews does not look it up.
		setDrawable();
	}
	
	private void setDrawable() {
		// Backgrounds and images are resolved by name through MyApplication.getRes rather than by
		// fixed resource ids.
		head.setBackgroundResource(MyApplication.getRes("popup_bg", this));
		instructions.setBackgroundResource(MyApplication.getRes("play_btn", this));		
		closeI.setImageResource(MyApplication.getRes("closebtn", this));	
		logoI.setImageResource(MyApplication.getRes("logo", this));	
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	}
	
	@Override
	public void nativeAvaiableForActionID(String cmsActionID) {
		showNativeAd();
	}
	
	private void showNativeAd() {
		// The adSettings boolean resource turns native ads off completely, even when the CMS
		// offers one.
		if(getResources().getBoolean(R.bool.adSettings) && !nativeShowed){
			CMSAd nativeAd = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
			if(nativeAd != null){
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				if(inflater != null){
					// Set before any views are built, so a repeated callback cannot insert a
					// second ad.
					nativeShowed = true;
					
					nativeAdR.setVisibility(View.VISIBLE);
					logoI.setVisibility(View.GONE);
					// removeNativeAd only hides the container, so an earlier ad view is still
					// inside it and must be removed here.
					nativeAdR.removeAllViews();
					// The bigNative flag picks the large or small item layout. Both layouts must
					// contain the ids looked up below, or the styling calls fail on null views.
					View nativeAdView = inflater.inflate(MyApplication.bigNative? R.layout.native_ad_item : R.layout.native_ad_item_small, null);
					
					ViewGroup adLayout = null;
					// The wrapper type follows the ad's class: a Facebook ad gets a
					// NativeAdLayout, an AdMob ad gets a UnifiedNativeAdView, and anything else
					// gets a plain RelativeLayout.
					if(nativeAd instanceof CMSAdFacebook){
						adLayout = new NativeAdLayout(this);
					}else if(nativeAd instanceof CMSAdAdmob){
						adLayout = new UnifiedNativeAdView(this);
					}else{
						adLayout = new RelativeLayout(this);
					}
					
					adLayout.addView(nativeAdView);
					
					RelativeLayout mediaContainer = adLayout.findViewById(R.id.mediaContainer);
					
					TextView titleT = adLayout.findViewById(R.id.nativeTitle);
					TextView ctaT = adLayout.findViewById(R.id.nativeCTA);
					RelativeLayout nativeAdLabelContainer = adLayout.findViewById(R.id.nativeAdLabelContainer);
					RelativeLayout nativeMustIncludeContainer = adLayout.findViewById(R.id.nativeMustIncludeContainer);
					
					//cta
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.RECTANGLE);
					if(getResources().getBoolean(R.bool.adSettingsCtaRadius)){
						float radius = CMSHelperFunctions.convertDpToPixel(5, this);
						// Eight values give an x and y radius for each of the four corners, so
						// every corner gets the same 5 dp rounding.
						gd.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
					}
					gd.setColor(ContextCompat.getColor(this, R.color.adSettingsCtaBgdColor));
					if(getResources().getBoolean(R.bool.adSettingsCtaStroke)){
						// The 3 dp stroke width is truncated to a whole pixel count by the int
						// cast.
						int width = (int)CMSHelperFunctions.convertDpToPixel(3, this);
						gd.setStroke(width, ContextCompat.getColor(this, R.color.adSettingsCtaStrokeColor));
					}
					ctaT.setBackground(gd);
					ctaT.setTextColor(ContextCompat.getColor(this, R.color.adSettingsCtaTextColor));
					
					//title
					titleT.setTextColor(ContextCompat.getColor(this, R.color.adSettingsTitleColor));
					
					//background
					adLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.adSettingsBgdColor));
					
					// Title, call to action and media area are the views registered as clickable
					// when the ad is prepared.
					List<View> clickableViews = new ArrayList<View>();
					clickableViews.add(titleT);
					clickableViews.add(ctaT);
					clickableViews.add(mediaContainer);
					
					nativeAd.prepareNativeAdView(this, adLayout, null, mediaContainer, titleT, ctaT, nativeAdLabelContainer, nativeMustIncludeContainer, clickableViews);

					// The wrapper is attached only after prepareNativeAdView has filled it.
					nativeAdR.addView(adLayout);
					
					// Reports the ad id to the CMS as used once it is on screen.
					CMSMain.nativeAdUsed(this, nativeAd.getAdID());
				}
			}
		}
	}
	
	/**
	 * Shows the logo again and clears the flag. The old ad views stay in the container until
	 * showNativeAd clears it.
	 */
	private void removeNativeAd() {
		nativeShowed = false;
		nativeAdR.setVisibility(View.GONE);
		logoI.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void nativeDidClick(String cmsActionID) {
		super.nativeDidClick(cmsActionID);
		// After a click the ad is hidden and the flag is reset, so the next availability callback
		// can show a new ad.
		removeNativeAd();
	}
	
	@Override
	public void startInterstitialAvaiableForActionID(String cmsActionID) {
		LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
	}
	
	@Override
	public void startInterstitialUnavaiableForActionID(String cmsActionID) {
		LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
	}
	
	@Override
	public void cmsStarted() {
		super.cmsStarted();
		
		// Passes the showLoadingAfterRestart setting and the app-start action id.
		LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterRestart), getString(R.string.cms_appStart));
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    LoadingManagerNEW.getInstance().onPause(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    // A stop that is not already a finish closes the screen, so it is not kept once the user
	    // leaves it.
	    if(!isFinishing()) {
	    	finish();
	    }
	}
	
	@Override
	public void onNeedConsent() {
		// The consent flow receives the privacy policy URL from string resources.
		LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyURL));
	}

}
