/*
 * Polls the server for pending notifications on a one-shot Timer that is rebuilt after every tick,
 * and shows the newest one as a status-bar notification. Each timer tick posts message 1 to a
 * Handler, which runs getNotification and then schedules the next tick. getNotification sends an
 * async query through HttpEngine; on success the returned ids are acknowledged and
 * showNotification displays the last item. Queries are skipped until initialize has set the
 * activity name and notification id. The poll interval and last-poll time are kept in the
 * "NotificationConfig" preferences, and an expired access token is refreshed by
 * GetAccessTokenTask, which then replays the failed call.
 */
package android.infrastructure;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.common.AuthorizationFailedListener;
import android.common.DeviceUtility;
import android.common.Guid;
import android.common.HttpEngine;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeContext;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.common.JsonUtility;
import android.common.Logger;
import android.common.UrlUtility;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service {
	public static String apn = "push.example";
	private String _activityName;
	private SharedPreferences _setting;
	/**
	 * Replaced as a whole by each successful query; showNotification reads only its last element.
	 */
	private ArrayList<NotificationInfo> _notificationPushList = new ArrayList<NotificationInfo>();
	private Timer _timer = null;
	private HttpEngineCallback _notificationQueryCallback;
	private int _pollInterval;
	/**
	 * Also used as the NotificationManager id, so each new notification replaces the previous one;
	 * -1 means initialize has not run, and polling stays disabled.
	 */
	private int _ticketTextId = -1;
	private NotificationQueryInvokeItem _notificationQueryItem;

	@Override
	public void onCreate() {

		_setting = getSharedPreferences("NotificationConfig",
				Context.MODE_PRIVATE);

		// Cached only here and in onStartCommand, so setNotificationPollInterval takes effect on
		// the next start command, not on the running timer chain.
		_pollInterval = getNotificationPollInterval();

		startTimer();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, final int flags, int startId) {

		_setting = getSharedPreferences("NotificationConfig",
				Context.MODE_PRIVATE);

		_pollInterval = getNotificationPollInterval();

		startTimer();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer and dropping any queued message 1 stops the poll chain, so no query
		// starts after the service is gone.
		_timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
	}

	public void initialize(String activityName, int ticketTextId) {
		_activityName = activityName;
		_ticketTextId = ticketTextId;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Schedules a single run after _pollInterval seconds, not a repeating one; with the default
	 * 10800 seconds the delay is 10,800,000 ms. The handler calls this again after each poll to
	 * keep the chain going.
	 */
	public void startTimer() {
		_timer = new Timer();
		_timer.schedule(new NotificationTimeTask(), _pollInterval * 1000);
	}

	private class NotificationTimeTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;

			handler.sendMessage(message);
		}

	}

	/**
	 * Bound to the looper of the thread that constructs the service, so queries and notifications
	 * run there rather than on the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				getNotification();
				// The expired timer is cancelled before a new one is created, because startTimer
				// overwrites _timer.
				_timer.cancel();
				startTimer();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void getNotification() {
		// All three conditions must hold; otherwise the tick does nothing, though the next tick is
		// still scheduled.
		if ((DeviceUtility.isNetWorkAvailable(getBaseContext()))
				&& (_ticketTextId != -1)
				&& (!TextUtils.isEmpty(_activityName))) {
			_notificationQueryItem = new NotificationQueryInvokeItem();

			final HttpEngine engine = new HttpEngine(
					PlanetService.planetRootUrl,
					PlanetConfiguration.getAccessToken(),
					new AuthorizationFailedListener() {

						@Override
						public void onAuthorizationFailed(
								HttpEngine httpEngine,
								HttpInvokeContext context) {
							// Refreshes the token in the background and, on success, reissues the
							// failed invocation on the same engine with its original callback.
							GetAccessTokenTask task = new GetAccessTokenTask(
									httpEngine, context);
							task.execute();
						}
					});

			_notificationQueryCallback = new HttpEngineCallback() {

				@Override
				public void handleSuccess(HttpInvokeItem item,
						boolean isCached) {
					_notificationPushList = _notificationQueryItem.getOutput();

					ArrayList<Guid> idList = new ArrayList<Guid>();
					for (NotificationInfo info : _notificationPushList) {
						idList.add(info.getId());
					}

					// The acknowledgement is sent only when the server returned items, and with no
					// callback, so its outcome is ignored.
					if (idList.size() > 0) {
						NotificationAcknowledgeInvokeItem acknowledgeItem = new NotificationAcknowledgeInvokeItem(
								idList);
						engine.invokeAsync(acknowledgeItem, HttpInvokeType.SERVER_ONLY, false, null);
					}
					showNotification();
				}

				@Override
				public void handleFailure(HttpInvokeItem item, boolean isCached) {
					Logger.info("NotificationService", "getNotification failed");
				}
			};

			engine.invokeAsync(_notificationQueryItem, HttpInvokeType.SERVER_ONLY, false,
					_notificationQueryCallback);
		}

	}

	private void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		String title = "";
		String text = "";

		int size = _notificationPushList.size();

		if (size > 0) {
			// Only the newest (last) entry is shown; its content is parsed as JSON, and the
			// "TicketText" field becomes both the ticker and the body text.
			text = JsonUtility.parseToJsonObject(
					_notificationPushList.get(size - 1).getContent()).optString(
					"TicketText");

			Context context = getApplicationContext();
			Intent notificationIntent = new Intent();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			notificationIntent.setClassName(context, _activityName);

			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					notificationIntent, 0);

			Notification notification = new Notification(R.drawable.ic_launcher,
					text, System.currentTimeMillis());
			// Auto-cancel removes the notification once the user taps it; the tap launches
			// _activityName in a new task or reuses it if it is already on top.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(this, title, text, contentIntent);
			notification.defaults |= Notification.DEFAULT_SOUND;
			notification.defaults |= Notification.DEFAULT_VIBRATE;

			manager.notify(_ticketTextId, notification);
		}

	}

	public void setNotificationLastPollTime(long time) {
		SharedPreferences.Editor editor = _setting.edit();
		editor.putLong("NotificationLastPollTime", time);
		editor.commit();
	}

	public long getNotificationLastPollTime() {
		return _setting.getLong("NotificationLastPollTime", 0);
	}

	public void setNotificationPollInterval(int second) {
		SharedPreferences.Editor editor = _setting.edit();
		editor.putInt("NotificationPollInterval", second);
		editor.commit();
	}

	private int getNotificationPollInterval() {
		// Defaults to 60 * 60 * 3 = 10800 seconds, i.e. three hours, when no interval has been
		// stored.
		return _setting.getInt("NotificationPollInterval", 60 * 60 * 3);
	}

	public static String getFullApnUrl(String url) {
		return UrlUtility.combine(apn, url);
	}

	private static class GetAccessTokenTask extends
			AsyncTask<Void, Void, Boolean> {
		private HttpEngine _engine;
		private HttpInvokeContext _context;

		public GetAccessTokenTask(HttpEngine engine, HttpInvokeContext context) {
			this._engine = engine;
			this._context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				PlanetService.getAccessToken(null);
			} catch (Exception e) {
				Logger.error("NotificationService", "Get AccessToken failed", e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				_engine.invokeAsync(_context.item, _context.invokeType,
						_context.isCallbackOnUIThread, _context.callback);
			}
			super.onPostExecute(result);
		}

	}
}
