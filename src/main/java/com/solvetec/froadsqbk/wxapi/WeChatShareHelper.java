package com.solvetec.froadsqbk.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.a.d;
import com.tencent.mm.sdk.a.g;
import com.tencent.mm.sdk.a.k;
import com.tencent.mm.sdk.a.l;

import java.io.ByteArrayOutputStream;

public class WeChatShareHelper {
    private final int thumbSize = 150;

    private static d wxApi;
    private static final WeChatShareHelper instance = new WeChatShareHelper();
    private Activity activity = null;
    private String transactionPrefix = null;
    private Bitmap thumbBitmap = null;

    private WeChatShareHelper() {}
    public WeChatShareHelper(Activity activity, d wxApi) {
    	this.activity = activity;
        // wxApi is static, so every instance uses the last one passed in here.
        this.wxApi = wxApi;
    }
    
    private String buildTransaction(String type) {
    	if (type==null) {
    		return String.valueOf(System.currentTimeMillis());
    	} else {
    		return type + System.currentTimeMillis();	
    	}
    }
    
    /**
     * PNG is lossless, so the quality of 100 is ignored and the size depends on the image.
     */
    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes =  baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    public void shareWebPage(String url, String title, String description, Bitmap thumbBitmap, int thumbInt, int intent, int shareIntent) {
    	l webPage = new l();
        webPage.a_3 = url;
        k msg = new k(webPage);
        msg.b = title;
        msg.c = description;
        // A null thumbnail sends the message without image data.
        if (thumbBitmap != null) {
                msg.d = bitmapToBytes(Bitmap.createScaledBitmap(thumbBitmap, thumbInt, intent, true));
        }
        g.a req = new g.a();
        // The id is the type plus the current millis, e.g. "webpage" and 1234 give "webpage1234".
        req.a_3 = buildTransaction("webpage");
        req.b = msg;
        req.c = shareIntent;
        wxApi.a(req);
    }
}
