/*
 * Runs off the main thread to download the share thumbnail from the activity's thumbUrl and decode
 * it. It then hands the link, title, description and bitmap to WeChatShareHelper, using the
 * timeline scene when shareScene is "shareWXSceneTimeline" and the chat session otherwise.
 */
package com.solvetec.froadsqbk.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.io.InputStream;
import java.net.URL;

class ShareThread extends Thread {
    final WXEntryActivity activity;

    ShareThread(WXEntryActivity activity) {
        this.activity = activity;
    }

	@Override
	public void run() {
		try {
			
			URL url = new URL(activity.thumbUrl);  
            InputStream in = url.openStream();
            // decodeStream returns null for data it cannot decode, and the share then goes out
            // without a thumbnail.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            
            WeChatShareHelper wch = new WeChatShareHelper(activity, activity.wxApi);
            wch.shareWebPage(activity.mediaUrl, activity.shareTitle, activity.shareDescription, bitmap, 120, 120,
                    "shareWXSceneTimeline".equals(activity.shareScene) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
		} catch ( Exception e ) {
			// Any failure here, such as a null or malformed thumbUrl, means nothing is shared.
			e.printStackTrace();
		}  
	}

}
