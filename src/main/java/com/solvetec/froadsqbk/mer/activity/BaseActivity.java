/*
 * Base activity that builds a shared frame layout for subclasses to fill. onCreate applies window
 * flags and inflates the base layout with a title bar and a content container. The title bar shows
 * only when the activity is not full screen, not custom and enabled. Subclasses then call
 * addContentLayout, which inflates their layout and runs initViews and initData. It also offers an
 * optional double-press back to exit and a toast when the app goes to the background.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.AppStateUtil;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.ResourceUtil;
import com.solvetec.froadsqbk.view.TitleBar;

import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 界面基类
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	
	protected TitleBar titleBar;
	
	/**
	 * Static, so the first activity to run onCreate creates it and all later ones share it.
	 */
	protected static ExecutorService threadPool;
	
	private LinearLayout contentLayout;
	
	/**
	 * Set only on a double-back exit, so onStop shows no background toast for an intended exit.
	 */
	private boolean exiting;
	
	private final int maxRetry = 100;
    
	//默认为非自定义标题
	protected boolean customTitle = false;
	
	//非自定义标题的情况下控制titlebar是否显示
	protected boolean titleBarEnabled = false;
	
	//默认为全屏，即全屏界面，不显示标题栏
	protected boolean fullScreen = true;
	
	int backPressCount = 0;
	
	boolean exitPending = false;
	
	//默认不双击返回退出程序
	protected boolean doubleBackToExit = false;
	
	/**
	 * 设置标题栏
	 */
	protected abstract void setupTitleBar();

	/**
	 * 初始化界面组件
	 */
	protected abstract void initViews();
	
	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	/**
	 * 设置是否全屏
	 * @param full
	 */
	protected void setFullScreen(boolean full) {
		// These setters only change fields read in onCreate and initTitleBar, so they take effect
		// only when called before super.onCreate.
		fullScreen = full;
	}
	
	/**
	 * 控制titlebar显示或隐藏
	 * @param enabled
	 */
	protected void setTitleBarEnabled(boolean enabled) {
		titleBarEnabled = enabled;
	}
	
	/**
	 * 设置是否自定义标题
	 * 默认false，即默认使用标准标题栏
	 * @param custom
	 */
	protected void setCustomTitle(boolean custom) {
		customTitle = custom;
	}
	
	/**
	 * 添加页面资源布局
	 * @param layoutId
	 */
	protected void addContentLayout(int layoutId) {
		// Needs contentLayout, which initTitleBar sets during onCreate, so call this after
		// super.onCreate; the views exist before initViews runs, and initData follows initViews.
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater.inflate(layoutId, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		contentLayout.addView(contentView, params);
		initViews();
		initData();
	}
	
	/**
	 * 初始化titlebar
	 */
	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		// With the defaults (fullScreen true) the bar is hidden and its back button gets no
		// listener.
		if (fullScreen || customTitle || titleBarEnabled == false) {
			titleBar.setVisibility(View.GONE);
			return;
		} else {
			titleBar.setVisibility(View.VISIBLE);
			setupTitleBar();
		}
		titleBar.leftBtn.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		LogUtil.info("BaseActivity", "onClick>>>v.getId:" + v.getId());
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (fullScreen) {
			// Window features must be requested before the setContentView call below, so this step
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);  
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
					WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		} else if (customTitle == false) {
			//不显示系统标题
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
        
		// Screen capture is blocked with FLAG_SECURE only when the capturescreen string resource
		// is "0" and the API level is 14 or higher.
		if (getResources().getString(R.string.capturescreen).equals("0") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			//禁止截屏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
		

		setContentView(R.layout.base_activity);
		initTitleBar();

		if (threadPool == null) {
			LogUtil.info("BaseActivity", "newCachedThreadPool...");
			threadPool = Executors.newCachedThreadPool();
		}
		exiting = false;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		switch(keyCode) {    
			//拦截返回物理键
            case KeyEvent.KEYCODE_BACK: 
        	    //拦截双击回退事件
        	    if ((event.getRepeatCount() == 0) && doubleBackToExit) {
        	    	// Counts only first key-down events, not auto-repeats. The first press is
        	    	// consumed, shows a prompt and schedules a UiTimerTask two seconds out. A
        	    	// later press finishes the activity if exitPending is still true, and then
        	    	// also passes to the default handling.
        	    	backPressCount++;
        	    	if (backPressCount == 1) {
        	    		Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
        	    		exitPending = true;
        	    		Timer exitTimer = new Timer(); 
        	    		UiTimerTask task = new UiTimerTask(this); 
                        exitTimer.schedule(task, 2*1000); 
                        return res;
        	    	} else if (backPressCount >= 2) {
        	    		if (exitPending == true) {//双击退出
        	    			backPressCount = 0;
        	    			exiting = true;
        	    			finish();
        	    		}
        	    	}
        		}
        	    break;
        } 
		res = super.onKeyDown(keyCode, event);
        return res;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// 提示应用后台运行
		if(AppStateUtil.isAppHidden(this) && (exiting==false)){
			Toast.makeText(BaseActivity.this, ResourceUtil.getStringResource(R.string.app_name) + ResourceUtil.getStringResource(R.string.app_hide_toast), Toast.LENGTH_SHORT).show();
		}
	}

}
