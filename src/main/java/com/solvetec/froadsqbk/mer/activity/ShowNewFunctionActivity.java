/*
 * Shows a full-screen four-page introduction in a ViewPager; the last page carries a start button
 * whose top offset is scaled from a 720×1184 design to the real screen size. startbutton stores
 * "1" under the preference key named by UpdateUtil.apkVersion. Splash reads that key with default
 * "0" to decide whether to open this screen. startbutton then starts location, opens the main
 * activity, ensures the notification service is running, sets the WeChat app id and finishes. The
 * page listener keeps the last selected index in currentPage so it can tell which way the user
 * moved.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.app.SQApplication;
import com.solvetec.froadsqbk.service.NotificationService;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.util.net.UpdateUtil;
import com.solvetec.froadsqbk.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

public class ShowNewFunctionActivity extends BaseActivity {
    private ViewPager viewPager;
    /**
     * Index of the last selected page; onPageSelected compares it with the new position before
     * replacing it.
     */
    private int currentPage = 0;

    @Override
    protected void setupTitleBar() {

    }

    @Override
    protected void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initData() {
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.navigate_view1, null);
        View view2 = inflater.inflate(R.layout.navigate_view2, null);
        View view3 = inflater.inflate(R.layout.navigate_view3, null);
        View view4 = inflater.inflate(R.layout.navigate_view4, null);

        // The start button is added into the fourth page's layout, found here by id.
        stepRoot = (RelativeLayout)view4.findViewById(R.id.step_root_layout);
        int[] sPos = startButtonPosition();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Only the scaled top offset positions the button; CENTER_HORIZONTAL handles the
        // horizontal placement. For example, 992 on a 1000-px-tall screen gives 837.
        lp.topMargin = sPos[1];
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        Button startBtn = new Button(this);
        // The size is WRAP_CONTENT, so the button takes the size of this drawable.
        startBtn.setBackgroundResource(R.drawable.step4_2);

        stepRoot.addView(startBtn, lp);
        startBtn.setOnClickListener(new StartButtonClickListener(this));
        
        ArrayList<View> views = new ArrayList<View>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);
        // Labels pair with the views by index, ① with the first page and so on.
        ArrayList<String> stepNumList = new ArrayList<String>();
        stepNumList.add("①");
        stepNumList.add("②");
        stepNumList.add("③");
        stepNumList.add("④");
        NewFunctionPagerAdapter pagerAdapter = new NewFunctionPagerAdapter(
                this, views, stepNumList);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        setCustomTitle(false);
        setTitleBarEnabled(false);
        doubleBackToExit = true;
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.show_new_function_activity);
    }

    // 开始按钮所处布局
    private RelativeLayout stepRoot;

    public void startbutton(View v) {
        // Once this "1" is written, Splash no longer sees the default "0" and goes straight to the
        // main activity.
        PrefsUtil.putPreference(this, new String[]{UpdateUtil.apkVersion, "1"});
        
        // The same start-up sequence as the non-introduction branch in Splash.dealNext.
        SolvetecBusinessBaseStandardActivity.initLocation(SQApplication.instance);
        Intent intent = new Intent(this, ValueAddedStandardMainActivity.class);
        startActivity(intent);
        NotificationService.ensureRunning(SQApplication.getInstance());
        WXEntryActivity.setWxAppId("YOUR_WECHAT_APP_ID");
        finish();
    }

    /**
     * 用于绘制按钮
     */
    private int[] startButtonPosition() {
        // Returns [left, top, width, height] scaled from the 720×1184 design.
        int[] sPos = new int[4];
        // The decoded bitmap is used only for the size it logs.
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.drawable.step4_1);
        LogUtil.log("ShowNewFunctionActivity", "bw:" + b.getWidth() + ">>>bh:"
                + b.getHeight());
        WindowManager wm = getWindowManager();
        int sWidth = wm.getDefaultDisplay().getWidth();
        int sHeight = wm.getDefaultDisplay().getHeight();

        LogUtil.log("ShowNewFunctionActivity", "sWidth:" + sWidth + ">>>sHeight:"
                + sHeight);
        // On a 1080×1920 screen, xRate is 1.5 and yRate is about 1.62. That gives left 258, top
        // 1608, width 564 and height 162, since the int casts truncate.
        float xRate = sWidth / 720f;
        float yRate = sHeight / 1184f;

        int startleft = (int) (172f * xRate);
        int starttop = (int) (992f * yRate);
        int startw = (int) (376f * xRate);
        int starth = (int) (100f * yRate);

        LogUtil.log("ShowNewFunctionActivity", "sLeft:" + startleft
                + ">>>sTop:" + starttop + ">>>sw:" + startw + ">>>sh:" + starth);

        sPos[0] = startleft;
        sPos[1] = starttop;
        sPos[2] = startw;
        sPos[3] = starth;
        return sPos;
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
        	Animation mAnimation = null;
            switch (position) {
                case 0:
                    if (currentPage == position + 1) {
                    	mAnimation = new TranslateAnimation(position + 1, position, 0,0);
                    }
                    break;
                case 1:
                    if (currentPage == position - 1) {
                    	mAnimation = new TranslateAnimation(position - 1, position, 0,0);
                    } else if (currentPage == position + 1) {
                    	mAnimation = new TranslateAnimation(position + 1, position, 0,0);
                    }
                    break;
                case 2:
                    if (currentPage == position - 1) {
                    	mAnimation = new TranslateAnimation(position - 1, position, 0,0);
                    } else if (currentPage == position + 1) {
                    	mAnimation = new TranslateAnimation(position + 1, position, 0,0);
                    }
                    break;
                case 3:
                    if (currentPage == position - 1) {
                    	mAnimation = new TranslateAnimation(position - 1, position, 0,0);
                    }
                    break;
            }

            // Updated after the comparison so that the next call sees this page as the previous
            // one.
            currentPage = position;
            if (mAnimation != null) {
                mAnimation.setFillAfter(true); // 动画执行完后是否停留在执行完的状态

                mAnimation.setDuration(300);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
}
