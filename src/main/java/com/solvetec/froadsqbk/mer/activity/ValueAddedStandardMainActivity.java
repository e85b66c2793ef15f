/*
 * Hosts the value-added service web page in a WebView and acts as its native bridge. The page,
 * through CommunityBankStandardJsObject, asks the activity to take photos, pick gallery images,
 * share to WeChat or QQ, or locate the device. Each request starts another activity with its own
 * request code. onActivityResult turns the result into a JSON string and passes it to a named page
 * callback through evalJs. onCreate reads the start URL and registers a connectivity receiver
 * whose UiMessageHandler forwards network info to the page. initViews and initData then wire the
 * views, the loading animation, the user agent and the WebView, and load startUrl.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.moudle.CommunityBankStandardJsObject;
import com.solvetec.froadsqbk.moudle.MResource;
import com.solvetec.froadsqbk.util.AppConfig;
import com.solvetec.froadsqbk.util.LocationRecord;
import com.solvetec.froadsqbk.util.LogUtil;
import com.solvetec.froadsqbk.util.crypto.CryptoHelper;
import com.solvetec.froadsqbk.util.net.NetworkConnectionChangeReceiver;
import com.solvetec.froadsqbk.wxapi.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ValueAddedStandardMainActivity extends SolvetecBusinessBaseStandardActivity implements View.OnClickListener {
	static final String TAG = ValueAddedStandardMainActivity.class.getSimpleName();
	
	private final String qrCodeCallbackName = "window.CBank.qrcodecallback";
	
	//更新ui的handler
	private UiMessageHandler uiHandler = null;
	//监听网络状态的广播接收器
	private NetworkConnectionChangeReceiver networkReceiver = null;

	CommunityBankStandardJsObject jsObject;

	String startUrl = "";

	static boolean pageError = false;
	
	TextView titleTextView = null;
	private RelativeLayout titleLayout;
	private Button backButton = null;
	private ImageView titleLogo = null;

	ProgressBar progressBar = null;
	
	long loadStartTime = 0;
	RelativeLayout loadWaitLayout;
	ImageView loadWaitImage;
	private Animation loadAnimation;
	LinearLayout webLayout;	
	private LinearLayout errorLayout;
	private Button leftTitleButton;
	private Button rightTitleButton;
	private TextView middleTitleText;
	private ImageView errorImage;
	private Button errorButton;

	
	/**
	 * Both are case labels in onActivityResult, so they must stay distinct from the literal codes
	 * used there: 1 for the camera, 100, 200, 300, 10103 and 10104.
	 */
	private final int picRequestCode = 3;
	private final int gpsRequestCode = 6;

	private String tempImagePath = "sdCard/temp_image";
	private Bitmap bitmap;          //定义一个位图对象
	private File imageFile;        //定义一个文件对象，用来存储图片的SD卡路径
	public String pendingText = "";
	
	public int defaultReqType = 1;
	/**
	 * QQ分享时传入的cflag
	 */
	public int qqShareFlag = 0;


	
	/**
	 * 微信接口处理
	 */
	public void shareToWeixinSession(String title, String description, String thumb, String mediaUrl){
		// Packs the share fields into extras for WXEntryActivity, tagged with the session scene.
		// Request code 300 routes the answer to the case 300 branch, which reads "WeixinResult"
		// and reports it to the page's share callback.
		Intent intent = new Intent();
		intent.putExtra("shareWXScene", "shareWXSceneSession");
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("thumb", thumb);
		intent.putExtra("meida_url", mediaUrl);
		intent.setClass(this, WXEntryActivity.class);
		startActivityForResult(intent, 300);
	}

	
	
	/**
	 * 微信接口处理
	 */
	public void shareToWeixinTimeline(String title, String description, String thumb, String mediaUrl){
		// Differs from shareToWeixinSession only in the scene value, so both share the same extras
		// and the same 300 result path.
		Intent intent = new Intent();
		intent.putExtra("shareWXScene", "shareWXSceneTimeline");
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("thumb", thumb);
		intent.putExtra("meida_url", mediaUrl);
		intent.setClass(this, WXEntryActivity.class);
		startActivityForResult(intent, 300);
	}

	
	// tencent
	public static Tencent tencentApi;

	/**
	 * qq开放平台的接口处理
	 * 
	 * @param reqType
	 * @param title
	 * @param desc
	 * @param imgUrl
	 * @param targetUrl
	 */
	public void shareToQqApp(int reqType, String title, String desc, String imgUrl, String targetUrl) {
		// 0。判断是否安装了QQ
		boolean isInstalled = isPackageInstalled("com.tencent.mobileqq");
		// When QQ is missing, nothing is launched and the page immediately gets the failure JSON
		// through FFT_Share_Service_CallBack.
		if (!isInstalled) {
			Toast.makeText(this, "请先安装qq", Toast.LENGTH_LONG).show();
			callShareCallback("{\"result\":\"false\",\"err_msg\":\"未安装qq\"}");
		} else {
			//1。实例一个Tencent对象
			if (tencentApi == null) {
				// tencentApi is static, so it is created once and shared by later instances;
				// onActivityResult forwards results to it and onDestroy releases it.
				tencentApi = Tencent.createInstance(AppConfig.qqAppId, this);
			}
			
			//2。构建bundle
			Bundle bundle = new Bundle();
			
			// For reqType 5 the title, target URL and summary are left out, and the image goes
			// under imageLocalUrl as a local path; every other type gets title, targetUrl and
			// summary plus imageUrl.
			if (reqType != 5){
				bundle.putString("title", title);
				bundle.putString("targetUrl", targetUrl);
				bundle.putString("summary", desc);

			}			
			if (reqType == 5){
				bundle.putString("imageLocalUrl", imgUrl);
			}else{
				bundle.putString("imageUrl", imgUrl);
			}
			bundle.putString("imageUrl", imgUrl);
			bundle.putString("appName", title);
			bundle.putInt("req_type", reqType);
			bundle.putInt("cflag", qqShareFlag); // 默认0
			// For reqType 2 the target URL is also sent as the audio URL.
			if(reqType==2){
				bundle.putString("audio_url", targetUrl);
			}

			// The bundle is handed to sendQqShareMessage, which posts the actual send instead of
			// calling it inline.
			sendQqShareMessage(bundle);
		}
	}
	
	/**
	 * 
	 * 调用QQ空间分享接口
	 * @param reqType
	 * @param title
	 * @param desc
	 * @param imgUrl
	 * @param targetUrl
	 */
	public void shareToQzone(int reqType, String title, String desc, String imgUrl, String targetUrl) {
		// 0。判断是否安装了QQ
		boolean isInstalled = isPackageInstalled("com.tencent.mobileqq");
		if (!isInstalled) {
			Toast.makeText(this, "请先安装qq", Toast.LENGTH_LONG).show();
			callShareCallback("{\"result\":\"false\",\"err_msg\":\"未安装qq\"}");
		} else {
			//1。实例一个Tencent对象
			if (tencentApi == null) {
				tencentApi = Tencent.createInstance(AppConfig.qqAppId, this);
			}
			Toast.makeText(this, "mTencent=="+tencentApi, Toast.LENGTH_LONG).show();
			//2。构建bundle

			Bundle bundle = new Bundle();
			bundle.putInt("req_type", reqType);
			bundle.putString("title", title);
			bundle.putString("summary", desc);
			// For reqType 6 no target URL is attached.
			if (reqType != 6) {
				bundle.putString("targetUrl", targetUrl);
			}

			// Qzone takes a list of image URLs; the loop with n = 1 yields a one-element list
			// holding imgUrl.
			ArrayList<String> imageUrls = new ArrayList<String>();
			final int n = 1;
			for (int i = 0; i < n; i++) {
				imageUrls.add(imgUrl);
			}
			bundle.putStringArrayList("imageUrl", imageUrls);
			//3。发送
			sendQzoneShareMessage(bundle);
		}
	}

	/**
	 * These listeners get share results through Tencent.handleResultData in onActivityResult, on
	 * request code 10104 for Qzone and 10103 for QQ friends.
	 */
	IUiListener qzoneListener = new QzoneShareListener(this);
	IUiListener qqListener = new QqFriendShareListener(this);
	
	/**
	 * res is inserted verbatim between single quotes, so it must not contain an unescaped single
	 * quote or backslash; the fixed not-installed JSON meets this.
	 */
	final void callShareCallback(String res) {
		String callbackStr = "javascript:window.FFT_Share_Service_CallBack" + "('" + res + "')";
		evalJs(webView, callbackStr);
	}
	
	/**
	 * 在主线程发送QQ分享
	 * @param bundle
	 */
	private void sendQzoneShareMessage(final Bundle bundle) {
		// Posts a QzoneShareRunnable that holds this activity and the prepared bundle.
		com.tencent.open.d.m.a().post(new QzoneShareRunnable(this, bundle));
	}
	
	/**
	* 在主线程发送QQ分享
	* @param bundle
	*/
	private void sendQqShareMessage(final Bundle bundle) {
		// Posts a QqFriendShareRunnable that holds this activity and the prepared bundle.
		com.tencent.open.d.m.a().post(new QqFriendShareRunnable(this, bundle));
	}
	
	/**
	 * A package the manager cannot find throws, and any exception here yields false; a found
	 * package yields true.
	 */
	public boolean isPackageInstalled(String packageName) {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The returned value reflects only the GPS provider, so a device with network location alone
	 * counts as disabled.
	 */
	public static final boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return gpsEnabled;
	
	}
	
	String pendingCallback = null;
	private String pendingJsData ="";
	
	/**
	 * Page callbacks are run by loading JavaScript into the WebView, which must happen on the UI
	 * thread. Wrapping the call in LoadUrlRunnable through runOnUiThread lets worker threads call
	 * evalJs too.
	 */
	public void evalJs(WebView webview, String js) {
		this.runOnUiThread(new LoadUrlRunnable(this, js, webview));
	}




	@Override
	protected void initViews() {
		// The title and WebView widgets are looked up by resource name through MResource, while
		// the newer panels below use generated R ids directly.
		titleLayout = (RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "solvetec_title_title"));
		backButton = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "solvetec_title_back"));
		progressBar = (ProgressBar) findViewById(MResource.getIdByName(getApplication(), "id", "pb"));
		webView = (WebView) findViewById(MResource.getIdByName(getApplication(), "id", "webview"));
		titleTextView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "solvetec_title_text"));
		titleLogo = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "solvetec_title_logo"));
		
		//新的布局和控件
		loadWaitLayout = (RelativeLayout) findViewById(R.id.valueadded_load_wait_layout);
		loadWaitImage = (ImageView) findViewById(R.id.load_wait_img);
		webLayout = (LinearLayout) findViewById(R.id.valueadded_load_web_layout);
		errorLayout = (LinearLayout) findViewById(R.id.valueadded_laod_error_layout);
		leftTitleButton = (Button) findViewById(R.id.title_left_btn);
		rightTitleButton = (Button) findViewById(R.id.title_right_btn);
		middleTitleText = (TextView) findViewById(R.id.title_middle_text);
		errorImage = (ImageView) findViewById(R.id.load_error_img);
		errorButton = (Button) findViewById(R.id.load_error_btn);
	}

	@Override
	protected void initData() {
		
		//显示加载panel，开启动画
		showLoadingView();
		
		//重试按钮
		errorButton.setOnClickListener(this);
		
		// The back button gets its drawable by name; its clicks reach onClick, which calls
		// backToBaseMain.
		backButton.setBackgroundResource(MResource.getIdByName(getApplication(), "drawable", "solvetec_title_index_bg"));
		backButton.setOnClickListener(this);
		
		// The touch listener is only bound below Ice Cream Sandwich.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			bindTouchListener();
		}
		
		String ua = webView.getSettings().getUserAgentString();
		// Adding the double 2.0 to a string gives "2.0", so the suffix becomes "; SDK 2.0.0;
		// singleApp 1.0.0".
		ua += "; SDK " + 2.0 + ".0; singleApp 1.0.0";
		webView.getSettings().setUserAgentString(ua);
		
		ua = webView.getSettings().getUserAgentString();
		LogUtil.debug(TAG, "ualog:"+ua);
				
		// initWebView loads startUrl, so the user agent must be set before it runs for the first
		// request to carry the suffix.
		initWebView();

		titleTextView.setText(MResource.getIdByName(getApplication(), "string", "base_valueadded_service"));
		titleTextView.setVisibility(View.VISIBLE);
		titleLogo.setVisibility(View.GONE);
		// The title layout starts hidden, even though its text and visibility were just set.
		setTitleVisible(false);
	}

	@Override
	protected void setupTitleBar() {
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks and Base64-encodes it with NO_WRAP, so
	 * the output has no line breaks that would split the JSON or JS string. Returns null when
	 * reading fails, for example when the file does not exist.
	 */
	private String encodeFileToBase64(String filepath) {
		String base64 = null;
		try {
			File file = new File(filepath);
			InputStream is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len;
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			byte[] data = baos.toByteArray();
			base64 = Base64.encodeToString(data,Base64.NO_WRAP);
			baos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return base64;
	}

	// 打开相册选择图片
	public void openGalleryPicker(String callbackJs) {
		// The stored name is used as the JS function to call when request code 3 comes back.
		this.pickCallbackName = callbackJs;
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, picRequestCode);
	}
	
	private String pickCallbackName = "";

	/**
	 * Nulling the field after recycle keeps a second call from recycling the same bitmap twice.
	 */
	private void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public void handleBackKey() {
		// The back key is handed to the page, which decides what to do through
		// FFT_Back_Service_CallBack.
		webView.loadUrl("javascript:window.FFT_Back_Service_CallBack()");
	}

	/**
	 * 调用相机拍照
	 */
	public void takePhoto() {
		// Frees the bitmap decoded from the previous photo before a new capture replaces it.
		recycleBitmap();
		
		 //创建拍照存储的图片文件
		    String state = Environment.getExternalStorageState();
		    // The photo always goes to savings.png in a "dir" folder on external storage. The file
		    // is deleted and recreated each time, so each capture overwrites the last. The camera
		    // writes to it through EXTRA_OUTPUT, and request code 1 brings control back to the
		    // case 1 branch.
		    String savePath = Environment.getExternalStorageDirectory()
		                + "/dir";
		    
		    if (state.equals(Environment.MEDIA_MOUNTED)) {
		            imageFile = new File(savePath);
		            if (!imageFile.exists()) {
		                    imageFile.mkdirs();
		            }
		            savePath += "/";
		            savePath += "savings.png";
		            imageFile = new File(savePath);
		/*先删除以前使用的该图片文件*/
		        if (imageFile.exists()) {
		                imageFile.delete();
		        }
		        try {
		                imageFile.createNewFile();
		        } catch (IOException e) {
		                e.printStackTrace();
		                Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
		        }
		 
		        Intent captureIntent = new Intent(
		                        MediaStore.ACTION_IMAGE_CAPTURE);
		        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
		                        Uri.fromFile(imageFile));
		        startActivityForResult(captureIntent, 1);
		    } else {
		            Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
		    }
	}

	/**
	 * With 3 attempts and 3000 ms between failures, getGpsPointWithRetries can block for about 9
	 * seconds.
	 */
	final int maxRetries = 3;
	final int retryDelayMs = 3000;
	private final String mallSpKey = "mall sp key";
	private final String mallIpKey = "mall ip";
	
	//定位信息
	LocationRecord getGpsPointWithRetries() {
		// Calls getGpsPoint until it returns a record, sleeping retryDelayMs after each null. It
		// returns null if every attempt fails. Because of the sleeps, it must not run on the UI
		// thread.
		int tryCount = 0;
		LocationRecord record = null;
		
		while(tryCount < maxRetries){
			record = getGpsPoint();
			if(record!=null)break;
			
			try {
				Thread.sleep(retryDelayMs);
				tryCount++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return record;
	}
	
	// 向页面提交登录信息
	public void sendLoginInfo(){
		// Calls the page's login callback, whose name comes from jsObject, with a JSON object
		// holding only the MAC of the current account.
		LogUtil.info(TAG, "funLoginNotice 提交登陆信息");

		 //提交登陆动作
		String callbackName = jsObject.getJsCombLoginCallbackFunctionName();
	    String mac = computeAccountMac();
		String loginJson = "{\"mac\":\""+mac+"\"}" ;

		String loginCallbackStr = callbackName+"('"+loginJson+"')";
		evalJs(webView, loginCallbackStr);
	}
	

	
	/**
	 * 用appconfig中的用户账号计算mac
	 * 
	 * @return
	 */
	private String computeAccountMac(){
		// AppConfig.getUserAccount must not return null, since getBytes is called on its result
		// with the platform default charset before CryptoHelper computes the MAC.
		String data = AppConfig.getUserAccount();
		LogUtil.info(TAG, "getMac  data = "+data);
		String strMac = CryptoHelper.getInstance().computeMac(data.getBytes());
		LogUtil.info(TAG, "getMac  strMac = "+strMac);
		
		return strMac;
	}
	
	/**
	 * 设置触摸监听
	 */
	private void bindTouchListener(){
		// FocusOnTouchListener receives this activity; it is only installed on old API levels, see
		// initData.
		webView.setOnTouchListener(new FocusOnTouchListener(this));		
	}
	
	/**
	 *  显示加载失败页面
	 */
	final void showLoadError(){
		// Shows only the error panel, stops the spinner started by showLoadingView, and hides both
		// title buttons.
		errorLayout.setVisibility(View.VISIBLE);
		loadWaitLayout.setVisibility(View.GONE);
		webLayout.setVisibility(View.GONE);
		
		loadWaitImage.clearAnimation();
		
		leftTitleButton.setVisibility(View.INVISIBLE);
		rightTitleButton.setVisibility(View.INVISIBLE);

		middleTitleText.setText(R.string.load_error_title_str);
	}
	
	/**
	 * 显示等待界面
	 */
	private void showLoadingView(){
		// The rotation animation is reloaded on every call, so a retry from the error button
		// restarts it fresh. The web and error panels are hidden until something else switches
		// panels.
		loadWaitLayout.setVisibility(View.VISIBLE);
		
		//手动设置图片，开始转动
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.load_wait_rotate_anim);
		
		//设置线性插值器，保证匀速转动
		LinearInterpolator lin = new LinearInterpolator();
		loadAnimation.setInterpolator(lin);
		loadWaitImage.startAnimation(loadAnimation);

		//其他控件隐藏
		webLayout.setVisibility(View.GONE);
		
		errorLayout.setVisibility(View.GONE);
	}
	/**
	 * 	连接webview组件
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView(){
		WebSettings webSettings = webView.getSettings();
		
		// JavaScript is required because every native result is delivered by running page script.
		webSettings.setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network, with the application cache disabled.
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAppCacheMaxSize(1024);  
		webView.getSettings().setAppCacheEnabled(false);
		// getDir creates the private "database" directory if needed, giving geolocation a storage
		// path before it is enabled.
		webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath()); 		
		webView.getSettings().setGeolocationEnabled(true);
	
		// jsObject supplies the callback names used by onActivityResult and sendLoginInfo, so it
		// must exist before those run.
		jsObject = new CommunityBankStandardJsObject(this);
		
        // The Chrome client and the WebView client both receive the activity so they can call back
        // into it.
        webView.setWebChromeClient(new ValueAddedChromeClient(ValueAddedStandardMainActivity.this));
				
        webView.setWebViewClient(new ValueAddedWebClient(ValueAddedStandardMainActivity.this));
		
        LogUtil.debug(TAG, "loadUrl:"+startUrl);
	    // startUrl was read from AppConfig in onCreate, before this method runs.
	    webView.loadUrl(startUrl);
	}
	
	public void analogClick() {
		LogUtil.debug(TAG, "analogClick");
        // Only on Lollipop and later; TouchSimulationRunnable runs on its own new thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {	
			new Thread(new TouchSimulationRunnable(this)).start();
        }
	}
	
		
	public void notifyNetworkInfo(String deviceInfo){
		// deviceInfo is placed between single quotes as is, so it must not contain unescaped
		// single quotes.
		String callbackStr = "javascript:window.FFT_GetNetworkInfo_Service_CallBack"+"('"+deviceInfo+"')";
		evalJs(webView, callbackStr);
	}
	
	public String getNetworkInfo(){
		// networkReceiver is created in onCreate, so this works only after onCreate.
		return networkReceiver.getNetworkInfo(this);
	}
		

	
	/**
	 * Created in onCreate on the main thread, so it runs there. A message with what 1 carries a
	 * device-info string that is forwarded to the page; all other codes are ignored.
	 */
	private class UiMessageHandler extends Handler {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				String deviceInfo = (String) msg.obj;
				notifyNetworkInfo(deviceInfo);
				break;

			default:
				break;
			}
		}
	}


	
	/**
	 * The return value always equals isShow.
	 */
	public boolean setTitleVisible(boolean isShow) {
		boolean isVisible = false;
		if (isShow) {
			titleLayout.setVisibility(View.VISIBLE);
			isVisible = true;
		} else {
			titleLayout.setVisibility(View.GONE);
			isVisible = false;
		}
	
		return isVisible;
	}
	
	String callbackUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These flags are set before super.onCreate so they are already in place while the base
		// onCreate runs.
		setFullScreen(false);
		setCustomTitle(false);
		doubleBackToExit = true;
		super.onCreate(savedInstanceState);
			
		AppConfig.setNavTarget(AppConfig.NavTarget.ValueAddedService);
		
		startUrl = AppConfig.loadBaseUrl(this);
		
		uiHandler = new UiMessageHandler();
		
		// The receiver reports through uiHandler. It is registered for connectivity changes here
		// and unregistered in onDestroy.
		networkReceiver = new NetworkConnectionChangeReceiver(uiHandler);
		IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);
		addContentLayout(R.layout.solvetec_base_valueadded_main_activity);
	}
	

	/**
	 * judge current defined network is connected to internet or not
	 * 
	 *
	 * @param activity
	 * @return true connected
	 *         false disconnected
	 */
	public boolean isNetworkConnected(Activity activity) {
				
		// Returns true at the first network whose state is CONNECTED. It returns false when the
		// manager is null, the list is empty, or nothing is connected.
		ConnectivityManager connManager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] networkInfoList = connManager.getAllNetworkInfo();
			if (networkInfoList != null && networkInfoList.length > 0) {
				// 遍歷 判断是否有可使用的网络
				for (int i = 0; i < networkInfoList.length; i++) {
					System.out.println(i + "===状态===" + networkInfoList[i].getState());
					System.out.println(i + "===类型===" + networkInfoList[i].getTypeName());
					if (networkInfoList[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("-----------------------------------------------aaaa1111");
		// Every result is first forwarded to the Tencent instance, if one exists, before the
		// request-code handling below.
		if ( tencentApi != null) {
			tencentApi.onActivityResult(requestCode, resultCode, data);
		}
		// qq空间分享返回 requestCode为固定值
        if (requestCode == 10104 && resultCode == Activity.RESULT_OK) {
        	LogUtil.info(TAG, "qq空间分享");
        			Tencent.handleResultData(data, qzoneListener);
        }
        // qq好友分享
        if (requestCode == 10103 && resultCode == Activity.RESULT_OK) {
        	Tencent.handleResultData(data, qqListener);
        }
		switch (requestCode) {
		// 摄像头采集
	   case 1: {
	   LogUtil.info(TAG, "拍照");

	   //resultCode为 -1 表示拍照成功，为0 取消
		
	   String jsondata= "";
	   // Cancelling gives {"cancel":"true"}. A result code other than OK or CANCELED leaves
	   // jsondata empty, so the page receives an empty string.
	   if (resultCode == Activity.RESULT_CANCELED) {
			jsondata = "{\"cancel\":\"true\"}";
		}
		if (resultCode==Activity.RESULT_OK){
			if (imageFile!=null && imageFile.exists()){
				
					BitmapFactory.Options option = new BitmapFactory.Options(); 
					option.inSampleSize = 2;//图片宽高都为原来的二分之一，即图片大小为原来的大小的四分之一。在内存充足的情况下，这个值为1，将获得更加清晰的照片。若过小，则导致图片不够清晰
					
					//拍摄的的图片在制定目录下
					bitmap = BitmapFactory.decodeFile(imageFile.getPath(),option);
				
					// The Base64 text is read from the file, not from the decoded bitmap. The
					// bitmap stays in the field until the next takePhoto or onDestroy recycles it.
					String img64Str = encodeFileToBase64(imageFile.getPath());
					System.out.println("img read==="+img64Str);
					String dataStr = "";
					if("".equals(img64Str)){
						Toast.makeText(this, "data为空", Toast.LENGTH_LONG).show();
						jsondata ="{\"cancel\":\"true\"}";
					}else{
						Toast.makeText(this, "data  不为空", Toast.LENGTH_LONG).show();
						dataStr = "{\"name\":\"temp.png\",\"img\":\""+ img64Str+ "\"}";
						
						jsondata = dataStr;
					}
				
			}
		}
			
		String callbackStr = jsObject.getJsTakePhotoCallbackFunctionName();
		// Base64 output contains only letters, digits, '+', '/' and '=', so the image needs no
		// escaping inside the single-quoted argument.
		String jsStr = callbackStr +"('" +jsondata +"')";
		evalJs(webView, jsStr);
	    break;
	   }
	    
	  // 打开相册
		case picRequestCode: {
			// Returning here also skips the super.onActivityResult call at the end.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			getContentResolver();
			String data64Str = "";
			try {
				LogUtil.info(TAG, "字符串 datas==");
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				LogUtil.info(TAG, "获取相册图片路径=="+proj);

				// Queries the picked URI for the DATA column to get a file path, then reads that
				// file from the first row.
				Cursor cursor = managedQuery(originalUri,
						proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);// 获取图片路径
				LogUtil.info(TAG, "获取相册图片路径=="+path);
				
				data64Str = encodeFileToBase64(path);
				
				LogUtil.info(TAG, "字符串 datas=="+data64Str);
	
				String imageName="test.png";
				// The name is the text after the last '/'. For example, "/sdcard/DCIM/a.jpg" gives
				// "a.jpg"; without a path the name stays "test.png".
				if(!"".equals(path)&&path!=null){
					imageName = path.substring(path.lastIndexOf("/")+1);
				}
				
				// The first escape level makes the name valid inside a JSON string.
				imageName = imageName.replace("\\", "\\\\").replace("\"", "\\\"");
				data64Str= "{\"name\":\""+imageName+"\",\"img\":\""+data64Str+"\"}";
			} catch (Exception e) {
				LogUtil.error(TAG, "获取图片异常 =="+e.toString());
				data64Str = "";
			}

			// 若捕获到异常，则返回值为""
			String callbackStr = pickCallbackName +"('" + data64Str.replace("\\", "\\\\").replace("'", "\\'") + "')";
			evalJs(webView, callbackStr);

			break;
		}
		// 调用gps
		case gpsRequestCode :
			 // This branch runs whatever the result code is. If GPS is off it only shows a toast
			 // and returns, which also skips super. Otherwise the lookup runs on a new thread so
			 // the UI thread is not blocked.
			 boolean enabled = isGpsEnabled(context);
			 if(!enabled){
				 Toast.makeText(this, "gps 没开启", Toast.LENGTH_LONG).show();
				 return;
			 }else{
					showMessage("正在为您定位，若处于室外，定位会更快更准确...");
					// gps开启，异步处理
					new Thread(new GpsCallbackRunnable(this)).start();
			 }
			break;
		case 100:
			LogUtil.info(TAG, "SCANNIN_GREQUEST_CODE");

			// String.valueOf turns a missing result into "null". The value is escaped once for the
			// JSON string and again for the JS literal, the same two levels as the gallery branch.
			// This branch already runs on the UI thread, so it calls loadUrl directly.
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");

				String callbackStr = jsObject.getJsQRCodeCallbackFunctionName();
				// 转义扫码结果，防止注入页面脚本
				String safeResult = String.valueOf(scanResult).replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r");
				String jsondata = "{\"crcodeResult\":\"" +safeResult +"\"}";
					String jsStr = callbackStr + "('" + jsondata.replace("\\", "\\\\").replace("'", "\\'") + "')";

					webView.loadUrl(jsStr);
			}
			break;
		case 200:
			// 登录
			if (data == null) {
				LogUtil.info(TAG, "login info data = "+data);
				sendLoginInfo();
			}
			break;
		case 300: {
			LogUtil.info(TAG, "SHARE_WEIXIN");
			// The WeixinResult text must match one of the three strings exactly; any other value
			// is reported as an exception message. Non-OK results return early.
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			String resultWeixin = data.getStringExtra("WeixinResult");
			String errMsgWeixin = "";
			if (resultWeixin.equals("发送成功")) {
				errMsgWeixin = "{\"result\":\"true\"}";
			} else if (resultWeixin.equals("取消")) {
				errMsgWeixin = "{\"result\":\"false\",\"err_msg\":\"取消微信分享\"}";
			} else if (resultWeixin.equals("发送失败")) {
				errMsgWeixin = "{\"result\":\"false\",\"err_msg\":\"发送失败\"}";
			} else {
				errMsgWeixin = "{\"result\":\"false\",\"err_msg\":\"出现异常\"}";
			}
			String callbackStr = jsObject.getJsShareCallbackFunctionName();
			String jsStr = callbackStr + "('" + errMsgWeixin + "')";
			evalJs(webView, jsStr);
			break;
		}

		default:
			break;
		}


		// super runs last, except for the branches above that return early.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	return super.onCreateOptionsMenu(menu);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only after the base teardown is the bitmap freed, the WebView stopped before it is
		// destroyed, and the receiver from onCreate unregistered.
		recycleBitmap();

		if (webView != null) {
			webView.stopLoading();
			webView.destroy();
		}

		unregisterReceiver(networkReceiver);
		
		if (tencentApi != null) {
			tencentApi.a();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no connection, the back key sets goBaseMain before the base class handles the key.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!isNetworkConnected(this)){
				//没有网络，启动
				goBaseMain = true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {

		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes the new extras visible to getIntent in onResume.
		setIntent(intent);
		
		String url = intent.getStringExtra("callbackUrl");
		LogUtil.info(TAG, "onNewIntent 通知url" + url);
		
		// Only http or https URLs from the intent are loaded.
		if (url != null && isWebUrl(url)) {
			webView.loadUrl(url);
		}
	}

	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers affects every WebView in the process; onResume undoes it with resumeTimers.
		webView.pauseTimers();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.info(TAG, "valueAddedMainActivity  onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();

		webView.resumeTimers();
		// The callback URL check below only shows a dialog for http or https URLs.
		scheduleDelayedTask();
					
		callbackUrl = this.getIntent().getStringExtra("callbackUrl");
		// Removing the extra keeps the dialog from appearing again on the next resume.
		if (callbackUrl != null && !"".equals(callbackUrl) && isWebUrl(callbackUrl)) {			
			showLeaveConfirm(callbackUrl);
			callbackUrl ="";//防止反复弹出跳转提示窗
			getIntent().removeExtra("callbackUrl");
		} 

	}

	/**
	 * The Handler is created on the calling thread, the main thread from onResume, and runs
	 * InvalidateRunnable there after 500 ms.
	 */
	public void scheduleDelayedTask() {
		int delayMs = 500;
		Handler handler = new Handler();
		handler.postDelayed(new InvalidateRunnable(this), delayMs);
	}
	
	private void showLeaveConfirm(String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要跳转吗?");
		builder.setTitle("提示");
		// Confirm hands the URL to LoadUrlDialogListener; cancel goes to
		// LoadStartUrlDialogListener.
		builder.setPositiveButton("确认", new LoadUrlDialogListener(this, url));
		builder.setNegativeButton("取消", new LoadStartUrlDialogListener(this));
		builder.create().show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.info(TAG, "onStart");
		// Login info is pushed on every start, but only when all four tokens are non-null.
		if(AppConfig.getUserToken()!=null && AppConfig.getRefreshToken()!=null && AppConfig.getAuthToken()!=null && AppConfig.getUserName()!=null){
			sendLoginInfo();
		}
	}

	@Override
	public void backToBaseMain() {
		// The static flag is set before BackNavigationThread starts.
		SolvetecBusinessBaseStandardActivity.goBaseMain = true;
		new BackNavigationThread(this).start();
	}

    @Override
	public void onClick(View v) {
		switch(v.getId()){
			// Retry restores the loading panel, clears goBaseMain and reloads startUrl from
			// scratch.
			case R.id.load_error_btn:
				showLoadingView();			
				goBaseMain = false;

				LogUtil.debug(TAG, "load_error_btn>>>loadUrl:"+startUrl);
				webView.loadUrl(startUrl);
				break;
			case R.id.solvetec_title_back:	
				backToBaseMain();
				break;
			default:
				break;
		}	
	}
}
