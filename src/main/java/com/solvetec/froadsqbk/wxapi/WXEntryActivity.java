/*
 * Both starts a WeChat share and receives WeChat's callbacks. onCreate registers the SDK under the
 * static wxAppId and passes the launching intent to handleIntent. If WeChat is installed, it then
 * copies the intent extras into package-visible fields that ShareThread reads on its own thread.
 * onReq and onResp each finish the activity.
 */
package com.solvetec.froadsqbk.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvetec.froadsqbk.util.PackageChecker;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Reads the share extras from its intent, starts a background share and stays open until WeChat's
 * answer comes back through onNewIntent; that answer becomes its result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private ImageView imageView = null;
	String shareScene;
	
	/**
	 * Static, so a value set through setWxAppId stays in effect for every later instance in the
	 * process.
	 */
	public static String wxAppId = "";

	String shareTitle = null;
	String shareDescription = null;
	String thumbUrl = null;
	String mediaUrl = null;
	
	private final String wechatPackage = "com.tencent.mm";

	// wechat sdk
	IWXAPI wxApi;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // wxAppId must be set through setWxAppId before this activity starts.
        wxApi = WXAPIFactory.createWXAPI(this, wxAppId, false);
        wxApi.registerApp(wxAppId);
        // handle the intent first time.
        wxApi.handleIntent(getIntent(), this);
        readShareIntent();
    }
    
	private void readShareIntent() {
		PackageChecker packChecker = new PackageChecker(this) ;
		// Without WeChat installed, only a toast appears, and the activity stays open with no
		// share and no result.
		if (!packChecker.isPackageInstalled(wechatPackage)) {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		} else {
			Intent data = getIntent();
			shareScene = data.getStringExtra("shareWXScene");		// 微信好友还是朋友圈
	
			shareTitle = data.getStringExtra("title");
			shareDescription = data.getStringExtra("description");
			thumbUrl = data.getStringExtra("thumb");
			// The key "meida_url" must match the caller's extra key exactly.
			mediaUrl = data.getStringExtra("meida_url");
			
			// The fields are assigned before start, so Thread.start guarantees the new thread sees
			// them.
			launchShareThread();
		}
	}
	
	/**
	 * Must be called before the activity is created, because onCreate reads wxAppId only once.
	 */
	public static void setWxAppId(String newWxAppId) {
		wxAppId = newWxAppId;
	}

    private void launchShareThread() {
        new ShareThread(this).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this callback intent rather than the
        // original share request.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The prompt's confirm button ends the process through ExitConfirmListener; its cancel
        // button only closes the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
            AlertDialog.Builder builder = new AlertDialog.Builder(WXEntryActivity.this);
            builder.setTitle("退出");
            builder.setMessage("点击确定退出应用");
            builder.setPositiveButton("确定", new ExitConfirmListener(this));
            builder.setNegativeButton("取消",null).show();
        }
        return false;
    }

	@Override
	public void onReq(BaseReq req) {
		Log.i("weixin", "weixin onReq");
		// Requests coming from WeChat are only acknowledged with a toast before the activity
		// closes; other request types are ignored.
		switch (req.getType()) {
		case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
			Toast.makeText(this,  "weixin onReq 1", Toast.LENGTH_LONG).show();
			finish();
			break;
		case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
			Toast.makeText(this,  "weixin onReq 2", Toast.LENGTH_LONG).show();
			finish();
			break;
		default:
			break;
		}
	}

	private String resultMessage;
	
	@Override
	public void onResp(BaseResp resp) {
		Log.i("weixin", "weixin onResp");
		resultMessage = "";
        // Maps the SDK error code to a message shown to the user; for example, ERR_OK gives the
        // success text, and any unlisted code falls to the default text.
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_OK:
        	resultMessage = "发送成功";
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        	resultMessage = "取消";
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
        	resultMessage = "发送失败";
            break;
        default:
        	resultMessage = "出现异常";
            break;
        }
        
        Intent resultData = new Intent();
        resultData.putExtra("WeixinResult", resultMessage);
        // RESULT_OK is set for every outcome; the starting activity tells the outcomes apart from
        // the WeixinResult extra.
        setResult(RESULT_OK, resultData);
        
        Toast.makeText(this,  resultMessage, Toast.LENGTH_LONG).show();
        Log.i("weixin", "weixin result=" + resultMessage);
		finish();
	}
}
