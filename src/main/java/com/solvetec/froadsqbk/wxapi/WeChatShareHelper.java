/*
 * Builds and sends a WeChat web-page share. shareWebPage wraps the URL, title and description in a
 * media message and attaches a PNG thumbnail scaled to the requested size. It tags the request
 * with a time-based transaction id and sends it through the IWXAPI given to the public
 * constructor.
 */
package com.solvetec.froadsqbk.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {
    private final int thumbSize = 150;

    /**
     * Static, so each call to the public constructor replaces the API used by every instance.
     */
    private static IWXAPI wxApi;
    private static final WeChatShareHelper instance = new WeChatShareHelper();
    private Activity activity = null;
    private String transactionPrefix = null;
    private Bitmap thumbBitmap = null;

    private WeChatShareHelper() {}
    public WeChatShareHelper(Activity activity, IWXAPI wxApi) {
    	this.activity = activity;
        this.wxApi = wxApi;
    }
    
    /**
     * For example, "webpage" at millisecond 12345 gives "webpage12345", while null gives just
     * "12345". Two calls in the same millisecond produce the same id.
     */
    private String buildTransaction(String type) {
    	if (type==null) {
    		return String.valueOf(System.currentTimeMillis());
    	} else {
    		return type + System.currentTimeMillis();	
    	}
    }
    
    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the output size depends only on
        // the scaled image.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes =  baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public void shareWebPage(String url, String title, String description, Bitmap thumbBitmap, int thumbWidth, int thumbHeight, int scene) {
    	WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        if (thumbBitmap != null) {
                // Scaling with filtering to thumbWidth by thumbHeight (120 by 120 from
                // ShareThread) keeps the encoded thumbnail small.
                msg.thumbData = bitmapToBytes(Bitmap.createScaledBitmap(thumbBitmap, thumbWidth, thumbHeight, true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }
}
