/*
 * Handles splash-screen messages on this handler's thread. Messages 0 and 3 try to use the
 * downloaded start image in AppConfig's start image directory as the splashBg background, while 1,
 * 2, 4 and 5 only call showNewBg. Every handled code ends in showNewBg, and nothing is done once
 * the activity's destroyed flag is set.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.ImageConfig;
import com.solvetec.froadsqbk.util.PrefsUtil;
import com.solvetec.froadsqbk.util.net.UpdateUtil;

import java.io.File;

class SplashBackgroundHandler extends Handler {
    final Splash activity;

    SplashBackgroundHandler(final Splash act) {
        activity = act;
    }

    @SuppressLint("NewApi")
    @Override
    public void handleMessage(final Message msg) {
        if (activity.destroyed) {
            return;// 当页面已经销毁时，不处理消息。
        }

        switch (msg.what) {
            // Case 0 falls back to the bundled sq_splash_bg drawable when the image file is
            // absent.
            case 0:
            {
                final String respath = AppConfig.getStartImageDir() + File.separator + ImageConfig.IMAGE_FILE_NAME;
                final File file = new File(respath);
                // The path must exist and be a regular file, so a directory at that path is not
                // treated as the image.
                if (file.exists() && file.isFile()) {
                    // BitmapDrawable(String) decodes the image straight from the file path.
                    final BitmapDrawable bd = new BitmapDrawable(respath);
                    activity.splashBg.setBackgroundDrawable(bd);
                } else {
                    // When the file is absent, the stored UpdateUtil.spImgIdKey preference is also
                    // reset to "0".
                    PrefsUtil.putPreference(activity, new String[] { UpdateUtil.spImgIdKey, "0" });
                    activity.splashBg.setBackgroundResource(R.drawable.sq_splash_bg);
                }
                activity.showNewBg();
                break;
            }
            case 1:
            {
                activity.showNewBg();
                break;
            }
            case 2:
            {
                activity.showNewBg();
                break;
            }
            // Case 3 differs from case 0: when the file is missing, it leaves the current
            // background and the preference unchanged.
            case 3:
            {
                final String respath = AppConfig.getStartImageDir() + File.separator + ImageConfig.IMAGE_FILE_NAME;
                final File file = new File(respath);
                if (file.exists() && file.isFile()) {
                    final BitmapDrawable bd = new BitmapDrawable(respath);
                    activity.splashBg.setBackgroundDrawable(bd);
                }
                activity.showNewBg();
                break;
            }
            case 4:
            {
                activity.showNewBg();
                break;
            }
            case 5:
            {
                activity.showNewBg();
                break;
            }
            // Unknown codes are ignored and do not reach showNewBg.
            default:
                break;
        }
    }
}
