/*
 * Runs the libGDX motorbike game inside an Android activity and overlays AdMob banner and
 * interstitial ads on it. onCreate makes the window fullscreen, puts the game view in a
 * RelativeLayout, then calls AddAdMob, which builds one shared ad request, a bottom-centred banner
 * and an interstitial. The game calls showAds and showInter through IActivityRequestHandler, and
 * these only post message codes to a Handler, so the ad views are changed on the activity's main
 * thread. The pause, resume and destroy callbacks are passed on to the banner.
 */
package com.pelviza.motorbikeracing;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, IActivityRequestHandler {

	protected View gameView;
	int W,H;

	// Banner AdMob
	AdView adMob;
	RelativeLayout layout;
	RelativeLayout.LayoutParams adParams;
	AdRequest request;

	@Override
	public void onClick(View v) {

	}

	/**
	 * Hands the URL to whichever installed app handles ACTION_VIEW for it.
	 */
	public void openURL(String url){
		Uri marketUri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(i);
	}


	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = new RelativeLayout(this);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// initializeForView returns the game's view instead of making it the content view, so it
		// can sit in the layout under the banner; passing this gives the game its
		// IActivityRequestHandler.
		View gameView = initializeForView(new MotorbikeRacing(this));
		layout.addView(gameView);

		// Must run before any showAds or showInter message is handled, because the handler uses
		// adMob and inter.
		AddAdMob();
		setContentView(layout);

	}

	public void AddAdMob(){

		int w = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int h = RelativeLayout.LayoutParams.WRAP_CONTENT;
		// Wrap-content size with these rules pins the banner to the bottom centre, on top of the
		// game view.
		adParams = new RelativeLayout.LayoutParams(w,h);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);



		request = new AdRequest.Builder()
				.build();
		adMob = new AdView(this);
		adMob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adMob.setAdSize(AdSize.BANNER);
		adMob.loadAd(request);
		adMob.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded(){

				// The banner joins the layout only once an ad has loaded; removing it first stops
				// a repeat load from adding a child that already has a parent, which Android
				// rejects.
				layout.removeView(adMob);
				layout.addView(adMob, adParams);

			}

			@Override
			public void onAdFailedToLoad(int errorCode){
			}
		});

		inter = new InterstitialAd(this);
		inter.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		// The interstitial reuses the banner's request object.
		inter.loadAd(request);
		inter.setAdListener(new AdListener() {
		});
	}

	public void AddLeadBolt(){

	}

	public void log(String st){
		Gdx.app.log("",st);
	}

	public void log(int st){
		Gdx.app.log("",Integer.toString(st));
	}

	public void log(float st){
		Gdx.app.log("",Float.toString(st));
	}

	/**
	 * Values for Message.what; showAds and showInter send them and handleMessage switches on them.
	 */
	private final int HIDE_ADS = 0;
	private final int SHOW_ADS = 1;
	private final int SHOW_INTER = 2;

	private InterstitialAd inter;
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case SHOW_ADS:
				{
					adMob.setVisibility(View.VISIBLE);
				}
				break;

				case HIDE_ADS:
				{
					adMob.setVisibility(View.GONE);
				}
				break;

				case SHOW_INTER:
				{
					// Shown only if an ad is ready, so an early call does nothing.
					if (inter.isLoaded()) {
						inter.show();
					}

					// A new ad is always requested afterwards, so the next showInter call can have
					// one ready.
					inter.loadAd(request);

				}
				break;

			}
		}
	};

	@Override
	public void onPause(){
		// The banner is paused before the activity and resumed after it.
		adMob.pause();
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		adMob.resume();
	}

	@Override
	public void onDestroy(){
		adMob.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		this.finish();
	}

	@Override
	public void showAds(boolean show) {
		// true sends SHOW_ADS (banner visible), false sends HIDE_ADS (banner GONE, so it takes no
		// layout space).
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	public void showInter(){
		handler.sendEmptyMessage(SHOW_INTER);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
