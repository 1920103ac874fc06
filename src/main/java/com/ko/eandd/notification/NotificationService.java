/*
 * Polls the server for notifications only while the app is not in front. A one-second watchdog
 * checks whether the app's package owns the top task. If it does, the watchdog stops the
 * five-minute poll timer. Right after the app leaves the front, it sends a clear request.
 * Otherwise it starts the poll if it is not already running. Each poll fetches notifications,
 * acknowledges their ids and shows the last one in the status bar. isTop and isStart carry state
 * between watchdog ticks, and NotificationPushList carries each poll result into showNotification.
 */
package com.ko.eandd.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.common.DeviceUtility;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.common.JsonUtility;
import android.content.Intent;
import android.os.IBinder;

import com.ko.eandd.R;
import com.ko.eandd.application.KOApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NotificationService extends Service {
	/**
	 * Replaced by each successful poll; showNotification reads only its last element.
	 */
	private ArrayList<NotificationInfo> NotificationPushList = new ArrayList<NotificationInfo>();
	private NotificationQueryInvokeItem notificationQueryItem;
	private HttpEngineCallback notificationQueryCallback; 
	/**
	 * Static, so a value set through setActivityName is shared by every instance and passed on to
	 * showNotification.
	 */
	private static String _activityName;
	/**
	 * Daemon watchdog timer that lives as long as the service; getTimer is the poll timer, created
	 * lazily and cancelled whenever the app comes to the front.
	 */
	private Timer timer = new Timer(true);
	private Timer getTimer;
	private TimerTask task;
	private TimerTask getTask;
	/**
	 * isTop means the app was seen in front and no clear request has succeeded since; isStart
	 * means the poll timer is running.
	 */
	private boolean isTop = false;
	private boolean isStart = false;

	@Override
	public void onCreate() {
		super.onCreate();
		task = new TimerTask() {
			public void run() {
				if(isTopActivity("com.ko.eandd"))
				{
					if(getTimer != null)
					{
						getTimer.cancel();
						getTimer=null;
						// Resetting isStart lets a later tick build a fresh poll timer, because a
						// cancelled java.util.Timer cannot schedule tasks again.
						isStart = false;
					}
					isTop = true;
				}
				else if(isTop)
				{
					// A failure keeps isTop true, so the next tick sends another clear. Only a
					// success lets later ticks fall through to starting the poll.
					NotificationClearItem clearItem = new NotificationClearItem();
					KOApplication.getNotificationHttpEngine().invokeAsync(
							clearItem, HttpInvokeType.SERVER_ONLY, true,
							new HttpEngineCallback() {

								@Override
								public void handleSuccess(HttpInvokeItem item,
										boolean isRemote) {
									isTop = false;
								}

								@Override
								public void handleFailure(HttpInvokeItem item,
										boolean isRemote) {
									isTop = true;
								}
							});
				}
				else if(!isStart)
				{
					if(getTimer==null)
					{
						getTimer = new Timer(true);
						getTask = new GetTask();
						// The first poll comes 1 s after the app leaves the front, then every
						// 300000 ms, which is five minutes.
						getTimer.schedule(getTask, 1000, 300000);
						isStart = true;
					}
				}
			}
		};
		// Checks the foreground state every second, starting one second after creation.
		timer.schedule(task, 1000, 1000);

	}

	@Override
	public void onDestroy() {
		// Both pollers end with the service.
		timer.cancel();
		if (getTimer != null) {
			getTimer.cancel();
		}
		super.onDestroy();
	}

	public static void setActivityName(String activityName) {
		_activityName = activityName;
	}

	class GetTask extends TimerTask {
		public void run() {
			getNotification();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	void getNotification() {
		// With no network the poll is skipped and waits for the next period.
		if (DeviceUtility.isNetWorkAvailable(getBaseContext()))// 远程有链接
		{
			notificationQueryItem = new NotificationQueryInvokeItem();

			notificationQueryCallback = new HttpEngineCallback() {
				@Override
				public void handleSuccess(HttpInvokeItem item, boolean isRemote) {
					// The whole list is replaced, so the ids acknowledged and the notification
					// shown come from this poll only.
					NotificationPushList = notificationQueryItem.getOutput();
					if (NotificationPushList != null) {
						ArrayList<String> idList = new ArrayList<String>();
						for (NotificationInfo notification : NotificationPushList)
							idList.add(notification.getId().toString());

						if (idList.size() > 0) // 向远程服务器发送回执
						{
							// Sent with no callback, so the acknowledgement's outcome is not
							// checked and the notification is shown either way.
							NotificationAcknowledgeInvokeItem acknowledgeItem = new NotificationAcknowledgeInvokeItem(
									idList);
							KOApplication.getNotificationHttpEngine()
									.invokeAsync(acknowledgeItem,
											HttpInvokeType.SERVER_ONLY,
											false, null);
						}

						// Also reached with an empty list, in which case showNotification shows
						// nothing.
						showNotification(_activityName);
					}
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isRemote) {

				}
			};
			KOApplication.getNotificationHttpEngine().invokeAsync(
					notificationQueryItem, HttpInvokeType.SERVER_ONLY,
					false, notificationQueryCallback);
		}
	}

	protected void showNotification(String activityName) {
		// -1 tells the overload to keep its default launch flags.
		showNotification(activityName, -1);
	}

	protected void showNotification(String activityName, int intentType) {
		// // 得到系统Notification服务的引用
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// // 得到通知消息的文本内容
		CharSequence from = getString(R.string.app_name);

		// Only the last entry is shown; its content is parsed as JSON, and its TicketText field
		// becomes both the ticker and the body text.
		if(NotificationPushList.size() > 0)
		{
			NotificationInfo notification = NotificationPushList
					.get(NotificationPushList.size() - 1);
			JSONObject notificationObject = JsonUtility
					.parseToJsonObject(notification.getContent());
			String notificationDetail = notificationObject
					.optString("TicketText");
			CharSequence message = notificationDetail;
	
			// // 获得点击通知后启动的Activity
			Intent key = new Intent(Intent.ACTION_MAIN);
			key.addCategory(Intent.CATEGORY_LAUNCHER);
			key.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			if (intentType != -1) {
				// setFlags replaces rather than adds, so any intentType other than -1 discards
				// NEW_TASK and RESET_TASK_IF_NEEDED.
				key.setFlags(intentType);
			}
			key.setClassName(this, "com.ko.eandd.WelcomeActivity");
	
			PendingIntent ContentIntent = PendingIntent.getActivity(this, 0, key,
					0);
	
			String tickerText = message.toString();// 通知信息的标题
			// Every post reuses one notify id, so a newer poll result replaces the previous
			// notification in the status bar instead of stacking.
			Notification notif = new Notification(R.drawable.ic_launcher,
					tickerText, System.currentTimeMillis());
			// This assignment clears any other flags; auto-cancel removes the notification once it
			// is tapped.
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			notif.setLatestEventInfo(this, from, message, ContentIntent);
			// 使用默认的声音、振动(需权限VIBRATE)
			notif.defaults |= Notification.DEFAULT_SOUND;
			notif.defaults |= Notification.DEFAULT_VIBRATE;
			// 发送通知请求
			nm.notify(R.string.imcoming_message_ticker_text, notif);
		}
	}

	/**
	 * 判断该程序是否位于程序栈顶
	 * 
	 * @param PkgName
	 *            程序的包名
	 * @return 栈顶Activity是否属于该程序
	 */
	private boolean isTopActivity(String PkgName) {
		ActivityManager am = (ActivityManager) this
				.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		// getRunningTasks(1) returns at most the top task; an empty list counts as not in front.
		if (taskInfo.size() > 0 && PkgName.equals(taskInfo.get(0).topActivity.getPackageName()))
			return true;
		return false;
	}
}
