/*
 * Launch screen: with a network connection it queues splash-image and delay tasks on threadPool,
 * and the handlers receive their results. dealNext chooses the next screen. For the primary app,
 * if the introduction has not been seen, it opens ShowNewFunctionActivity. Otherwise it starts
 * location, opens the main activity, ensures the notification service is running, sets the WeChat
 * app id and finishes. A dealNext call made while paused is retried in onResume, and the static
 * dealOnResume flag lets other code request a call there. In the test environment, a button opens
 * ServerConfigActivity.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.service.NotificationService;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.util.net.NetworkChecker;
import com.solvetec.froadsqbk.util.net.UpdateUtil;
import com.solvetec.froadsqbk.view.LoadingView;
import com.solvetec.froadsqbk.wxapi.WXEntryActivity;

public class Splash extends BaseActivity {

	UpdateUtil netHelper;	  		
	/**
	 * showNewBg checks this flag and queues the new background only while it is false.
	 */
	boolean spTimeOut = false;
	boolean destroyed = false;
	boolean adShown = false;
	private LoadingView loadingView;
	private Button configButton;
	RelativeLayout splashBg;
	/**
	 * Each handler gets this activity when constructed.
	 */
	@SuppressLint("HandlerLeak")
	Handler timeoutHandler = new SplashHandler(this);
	Handler splashImageHandler = new SplashBackgroundHandler(this);
	Handler appUpdateHandler = new AppUpdateHandler(this);
	private boolean paused = false;
	/**
	 * Static, so it outlives a single instance; onResume clears it when it uses it.
	 */
	public static boolean dealOnResume = false;
	private boolean nextPending;
	
	@Override
	protected void setupTitleBar() {

	}

	@Override
	protected void initViews() {
		splashBg = (RelativeLayout) findViewById(R.id.splash_bg);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		configButton =  (Button) findViewById(R.id.splash_config);
	}

	@Override
	protected void initData() {
		loadingView.updateLoadingInfo("请稍候,正在为您加载......");
		loadingView.setVisibility(View.GONE);
		// The server configuration button is shown and wired only when AppConfig.isTestEnv is set.
		if(AppConfig.isTestEnv)		
		{
			configButton.setVisibility(View.VISIBLE);
			configButton.setOnClickListener(this);
		}else{
			configButton.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.splash_config:			
			Intent intent = new Intent();
			intent.setClass(this, ServerConfigActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.log("Splash", "onCreate...");
		setFullScreen(true);
		doubleBackToExit = true;
		// The flags are set before super.onCreate so they are in place when it runs.
		super.onCreate(savedInstanceState);
		addContentLayout(R.layout.splash);
				
		netHelper = UpdateUtil.getInstance();		
		spTimeOut = false;
		adShown = false;
								
		// Without a network connection, neither task is queued.
		if(NetworkChecker.isNetworkAvailable(this))
		{
			checkSplashImage();									
            threadPool.execute(new SplashDelayRunnable(this));
		}
	}
	
	private void checkSplashImage()
	{			
        threadPool.execute(new SplashImageCheckRunnable(this));
	}
	
	final void checkAppUpdate()
	{
		LogUtil.log("Splash", "checkAppUpdate...");
		threadPool.execute(new AppUpdateCheckRunnable(this));
	}
	
	final void showNewBg()
	{
		LogUtil.log("Splash", "showNewBg isSpTimeOut:"+spTimeOut);
		
		if(!spTimeOut)
		{
			threadPool.execute(new ShowNewBgRunnable(this));
        }		
	}
	
	@SuppressLint("NewApi")
	final void dealNext() {
		LogUtil.log("Splash", "dealNext");
		
		// Set before the pause check so that a call made while paused is retried from onResume;
		// cleared once the call goes through.
		nextPending = true;
		LogUtil.log("Splash", "isStop:"+paused);
		if (!paused) {
			nextPending = false;
			if (AppConfig.isPrimaryApp) {
				// The default "0" means the introduction has not been seen yet. That screen does
				// its own location and service start-up when its start button is pressed, so this
				// branch skips them.
				if ("0".equals(PrefsUtil.getPreference(Splash.this,
						new String[]{UpdateUtil.apkVersion, "0"}))) {
					// 提示第一次展示新特性
					Intent intent = new Intent(Splash.this,
							ShowNewFunctionActivity.class);
					startActivity(intent);
					finish();
				} else {
					SolvetecBusinessBaseStandardActivity
							.initLocation(SQApplication.instance);
					Intent action = new Intent(Splash.this,
							ValueAddedStandardMainActivity.class);
					startActivity(action);
					NotificationService.ensureRunning(SQApplication.getInstance());
				    WXEntryActivity.setWxAppId(AppConfig.wxAppId);
					finish();
				}
			}else
			{
				SolvetecBusinessBaseStandardActivity
				.initLocation(SQApplication.instance);
				Intent action = new Intent(Splash.this,
						ValueAddedStandardMainActivity.class);
				startActivity(action);
				NotificationService.ensureRunning(SQApplication.getInstance());
			    WXEntryActivity.setWxAppId(AppConfig.wxAppId);
				finish();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    destroyed = true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		LogUtil.log("Splash", "onNewIntent...");
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.log("Splash", "onResume...");
		paused = false;
		// dealNext clears nextPending when it goes through, so when both flags are set the block
		// below is skipped and the next screen opens only once.
		if (dealOnResume) {
			dealOnResume = false;
			dealNext();
		}
		// Still set only when a dealNext call was made while paused.
		if (nextPending) {
			nextPending = false;
			dealNext();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
