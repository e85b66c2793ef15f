/*
 * Turns broadcast JSON payloads into notifications shown at a later time, from a background
 * service. The broadcast receiver registered in onCreate hands each payload to
 * scheduleNotification, which keys a TimerTask by the payload's url and runs it on the shared
 * Timer at the payload's absolute time. When the task fires, showNotification posts the
 * notification, drops the task from scheduledTasks and records its id in shownIds.
 * nextNotificationId reads both collections so that a new id matches no pending or shown
 * notification. ensureRunning is the static entry point that starts the service if the system does
 * not list it as running.
 */
package com.solvetec.froadsqbk.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.cn.solvetec.xtnx.sh.R;
import com.solvetec.froadsqbk.mer.activity.ValueAddedStandardMainActivity;
import com.solvetec.froadsqbk.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
	public static String PARAM_JSON_EXTRA = "com.cn.solvetec.mobileplatform.service.notificationParamJson";
	public static String MIAOSHA_ACTION = "com.cn.solvetec.mobileplatform.service.miaosha";
	// signature-level, declared in the manifest: only this app's own broadcasts reach the receiver
	public static String NOTICE_PERMISSION = "com.cn.solvetec.xtnx.sh.permission.NOTICE";
	private NotificationManager notificationManager;
	
	private NotificationBroadcastReceiver notificationReceiver;
	/**
	 * One Timer thread runs every scheduled task, so showNotification runs off the main thread;
	 * synchronized on the service, it cannot interleave with scheduleNotification.
	 */
	Timer timer = new Timer();
	
	/**
	 * Pending tasks keyed by the payload's url; a second payload with the same url replaces the
	 * first instead of adding another.
	 */
	private Map scheduledTasks = new HashMap<String,ScheduledNotification>();
	// ids of notifications already shown; a new notice must not take one over
	private List<Integer> shownIds = new ArrayList<Integer>();
	
	/**
	 * Returns the smallest non-negative id held by no pending task and no shown notification; for
	 * example, pending ids {0, 2} and shown {1} give 3. shownIds is only ever added to, so ids
	 * keep growing over the service's life.
	 */
	private int nextNotificationId(){
		Iterator it = scheduledTasks.entrySet().iterator();
		List<Integer> notificationIds = new ArrayList<Integer>();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			ScheduledNotification sn = (ScheduledNotification) entry.getValue();
			notificationIds.add(sn.getNotificationId());
		}
		notificationIds.addAll(shownIds);
		// wraps around to 0 and keeps searching until a free id is found
		for ( int id=0; id<=Integer.MAX_VALUE; id++) {
			if( id == Integer.MAX_VALUE )
				id = 0;
			if ( notificationIds.contains(id) ){
				continue;
			} else {
				return id;
			}
		}
		return 0;
	}
	
	/**
	 * Uses the application context so the started service is not tied to the caller's lifetime.
	 */
	public static void ensureRunning( Context context ){
		final Context appContext = context.getApplicationContext();
		if ( !isServiceRunning( appContext) )
			launchService( appContext );
	}
	
	/**
	 * Runs under the service lock; the ScheduledNotification constructor calls nextNotificationId,
	 * which reads scheduledTasks, so that read happens under the same lock.
	 */
	private synchronized void scheduleNotification(String payload){
		ScheduledNotification sn;
		
		Map params = JsonUtil.parseJsonToMap(payload);
		String url = (String) params.get("url"); //for identifying
		// Rescheduling the same url cancels the old task but keeps its id, so when it fires it
		// shows as the same notification rather than a second one.
		if( scheduledTasks.containsKey(url)){
			ScheduledNotification existing = (ScheduledNotification) scheduledTasks.get(url);
			//取消原定时任务
			existing.cancel();
			//创建新的定时任务，但是使用原有的notificationId
			sn = new ScheduledNotification(existing.getNotificationId(), payload);
		} else {
			sn = new ScheduledNotification(payload);
		}
		// "time" is absolute epoch milliseconds, and a missing value becomes 0, which always lies
		// in the past; a value that is not numeric makes Long.valueOf throw.
		String timeText = (String) params.get("time");
		if( timeText == null )
			timeText = "0";
		Long time = Long.valueOf(timeText);
		
		// Example: a time 60000 ms after now gives a delay of 60000, so the task runs a minute
		// later; a past time is dropped below without scheduling.
		Long elapse = time - System.currentTimeMillis();
		
		if( elapse < 0 )
			return;
		
		timer.schedule(sn, elapse);
		scheduledTasks.put(url, sn);
		Log.i("通知url", url);
	}
	
	public class NotificationBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(MIAOSHA_ACTION)) {
				final String payload = intent.getStringExtra(PARAM_JSON_EXTRA);
				scheduleNotification(payload);
			}
		}
	}
	
	/**
	 * startService creates the service and runs onCreate, which registers the receiver.
	 */
	private static void launchService(Context context) {
		Intent service = new Intent(context, NotificationService.class);
		context.startService(service);
	}
	
	private static boolean isServiceRunning( Context context ){
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks at most 1000 running services and matches this class's name without regard to
		// case.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(1000)) {
			if (service.service.getClassName().equalsIgnoreCase(NotificationService.class.getName()))
				return true;
		}
		return false;
	}

	/**
	 * A TimerTask can be scheduled only once, so each reschedule builds a new instance instead of
	 * reusing one.
	 */
	class ScheduledNotification extends TimerTask{
		private int notificationId = 0;
		private String payload; 
		public ScheduledNotification(int notificationId, String payload) {
			this.notificationId = notificationId;
			this.payload = payload;
		}
		public ScheduledNotification(String payload) {
			this.notificationId = nextNotificationId();
			this.payload = payload;
		}
		public int getNotificationId(){
			return this.notificationId;
		}
		@Override
		public void run() {
			showNotification(notificationId, payload);
		}
		
	}
	
	/**
	 * The title falls back to the app name and the text to an empty string when the payload leaves
	 * them out.
	 */
	public synchronized void showNotification(int notificationId, String payload) {
		Map params = JsonUtil.parseJsonToMap(payload);
		String url = (String) params.get("url");
		String name = (String) params.get("name");
		if( name == null ) name = getString(R.string.app_name);
		String description = params.get("desc") == null ? "" : (String)params.get("desc");
		// Clearing the pending entry and recording the id must both happen here, so that
		// nextNotificationId will not hand this id to another url.
		scheduledTasks.remove(url);
		shownIds.add(notificationId);
		Log.i("popNotification url",url);
		
		final Intent intent = new Intent(this, ValueAddedStandardMainActivity.class);
		intent.putExtra("callbackUrl", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The request code is the notification id, so each notification keeps its own callbackUrl;
		// FLAG_UPDATE_CURRENT updates the extras when an id is reused.
		final PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		final Notification n = new Notification();
		n.icon = R.drawable.icon;
		n.setLatestEventInfo(this, name, description,
				contentIntent);
		n.when = System.currentTimeMillis();
		// Tapping the notification dismisses it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// always play the default sound
		n.defaults = Notification.DEFAULT_SOUND;
		
		// Posting with an id already on screen replaces that notification.
		notificationManager.notify(notificationId, n);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		notificationReceiver = new NotificationBroadcastReceiver();
		// Only senders holding NOTICE_PERMISSION are delivered to this receiver.
		registerReceiver(notificationReceiver, new IntentFilter(MIAOSHA_ACTION), NOTICE_PERMISSION, null);
		// Must be set before any task fires, because showNotification uses it.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer drops every pending notification; this timer cannot schedule again.
		timer.cancel();
		try{
			unregisterReceiver( this.notificationReceiver );
		} catch( Exception ex ){
			// Ignore
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
}
