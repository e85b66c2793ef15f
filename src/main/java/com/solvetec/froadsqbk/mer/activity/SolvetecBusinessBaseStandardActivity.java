/*
 * Adds shared location tracking, dialog helpers and back key routing to BaseActivity. initLocation
 * must run first to create the static LocationClient. Each activity then applies its options in
 * onCreate and starts and stops the client in onResume and onPause; each of these calls is skipped
 * while the client is null. Location fixes arrive at the static LocationReceiver, which stores the
 * latest one in gpsPoint for getGpsPoint to return.
 */
package com.solvetec.froadsqbk.mer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvetec.froadsqbk.util.LocationRecord;
import com.solvetec.froadsqbk.util.LogUtil;

/**
 * 基类activity
 */
public abstract class SolvetecBusinessBaseStandardActivity extends BaseActivity {

	/** Debug Log Tag */
	private static final String TAG = SolvetecBusinessBaseStandardActivity.class.getSimpleName();
	
	Context context = null;      //上下文
	
	/**
	 * Static and shared by all activities; null until the first non-null fix arrives.
	 */
	public static LocationRecord gpsPoint;
	
	/**
	 * Static, so setting it to false changes back key handling in every activity of this type
	 * until it is set back.
	 */
	protected static boolean goBaseMain=true;
	
	public  AlertDialog alertDialog ;
	
	protected ProgressDialog progressDialog;
	
	public WebView webView = null;
	
	final int locationTimeout = 3000;
	
	final int locationRetries = 10;
	
	/** 定位模式 **/
	private final LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	
	/** 定位坐标系类型，取值范围包括bd09ll、bd09和gcj02 若cll，则百度坐标；若gcj02，则国测局坐标 **/
	private String coorType = "bd09ll";
	
	/** 定位时间间隔，单位ms **/
	private final int scanSpan = 5000;

	/** gps定位 **/
	LocationListener systemListener = new GpsListener(this);
	
	/** 百度定位 **/
	public static LocationClient locationClient;
	public static GeofenceClient geofenceClient;
	public static LocationReceiver locationReceiver;
	
	/**
	 * 初始化百度地图参数
	 * @param c	上下文对象
	 */
	public static void initLocation(final Context c) {
		// Each call creates a new client and registers a new receiver on it, replacing the static
		// ones that every activity uses.
		locationClient= new LocationClient(c);
		LogUtil.debug(TAG,"260 mLocationClient=="+locationClient);
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);
		geofenceClient = new GeofenceClient(c);
	}
	
	/**
	 * 设置定位(amap or baidu)参数
	 */
	private void setLocationOption() {
		// Requests a fix every scanSpan (5000 ms) in high accuracy mode with GPS on, in bd09ll
		// coordinates, with address details included so LocationReceiver can read province, city
		// and street.
		LocationClientOption option = new LocationClientOption();     
		option.setOpenGps(true);    //打开GPS 
		option.setAddrType("all");  //返回的定位结果包含地址信息
		option.setCoorType(coorType);   //返回的定位结果是百度经纬度,默认值gcj02
		option.setScanSpan(scanSpan);	//设置发起定位请求的间隔时间为5000ms
		option.setLocationMode(locationMode);  //高精度定位模式
		
		if(locationClient != null){
			locationClient.setLocOption(option);     // 设置定位参数
		}
	}
	
	private void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();     //停止定位
		}
	}

	private void startLocation() {
		if (locationClient != null) {
			locationClient.start();    //开始定位
		}
	}
	
	/**
	 * 显示信息
	 * @param msg	显示信息
	 */
	public void showMessage(String msg) {
		// runOnUiThread lets this be called from any thread; the runnable runs on the UI thread.
		runOnUiThread(new ShowProgressRunnable(this, msg));
	}

	/**
	 * goBaseMain为false时按返回键调用
	 */
	protected void handleBackKey() {
	}
	
	protected void backToBaseMain() {}

	/**
	 * 取消progress框
	 */
	public void dismissProgress() {
		runOnUiThread(new DismissProgressRunnable(this));
	}
	
	
	/**
	 * 获取位置信息
	 * @return	返回当前位置信息
	 */
	public LocationRecord getGpsPoint(){
		LogUtil.debug(TAG,"247 mGpsPoint=="+gpsPoint);
		return gpsPoint;
	}
	
	public static class LocationReceiver implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null){
				// Each fix replaces gpsPoint with a new record, which is assigned before its
				// address fields are set; code holding an earlier record keeps the old values.
				gpsPoint = new LocationRecord(location.getLatitude(), location.getLongitude());
				LogUtil.debug(TAG,"273 mGpsPoint=="+gpsPoint);
				gpsPoint.setName(location.getProvince());//Name保存省
				gpsPoint.setAddress(location.getCity()); //Address保存市
				gpsPoint.setPhone(location.getDistrict());//保存县或镇
				gpsPoint.setEmail(location.getStreet()); //保存路名
				gpsPoint.setWebsite(location.getStreetNumber());//保存地址号
				
				gpsPoint.setRemark(location.getCityCode());//保存城市号
				
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		LogUtil.verbose(TAG, "this=" + context);
		// Created once per activity from this context and kept in the public field.
		alertDialog = new AlertDialog.Builder(context).create();   

		// Options are set on create; locating starts in onResume and stops in onPause. The client
		// is static, and an activity pauses before the one it opens resumes.
		setLocationOption();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 *  重写键盘点击事件
	 *  goBaseMain为true时按默认处理，否则返回键交给handleBackKey处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.info(TAG, "onKeyDown>>>keyCode:" + keyCode + ">>>event:" + event + ">>>isGoBaseMain:" + goBaseMain );
		// When goBaseMain is true every key goes to the default handling. Otherwise only the back
		// key is consumed and sent to handleBackKey, which does nothing unless a subclass
		// overrides it.
		if(goBaseMain){
			return super.onKeyDown(keyCode, event);
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			handleBackKey();
			return true;	
		}
		LogUtil.info(TAG, "super.onKeyDown...");
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		startLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}
}
