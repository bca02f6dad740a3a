// Stand-in for the IM cloud SDK (com.yuntongxun.ecsdk): the device side of an in-process IM
// service. initial() and login() answer through the app's listeners on the main thread; login
// switches this device to the given account and hands over the messages kept for it; logout
// leaves the device with no account.
package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

public class ECDevice {

	public interface InitListener {
		void onInitialized();

		void onError(Exception exception);
	}

	public interface OnECDeviceConnectListener {
		void onConnect();

		void onDisconnect(ECError error);

		void onConnectState(ECConnectState state, ECError error);
	}

	public interface OnLogoutListener {
		void onLogout();
	}

	public enum ECConnectState {
		CONNECT_FAILED, CONNECT_SUCCESS
	}

	private static final ECChatManager chatManager = new ECChatManager();
	private static final ECGroupManager groupManager = new ECGroupManager();

	private static boolean initialized;
	private static String userid;
	private static OnECDeviceConnectListener connectListener;
	private static OnChatReceiveListener chatReceiveListener;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initial(Context context, final InitListener listener) {
		initialized = true;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onInitialized();
			}
		});
	}

	/** Releases the device: no account is logged in here any more and the listeners are dropped. */
	public static void unInitial() {
		initialized = false;
		userid = null;
		connectListener = null;
		chatReceiveListener = null;
	}

	public static ECChatManager getECChatManager() {
		return chatManager;
	}

	public static ECGroupManager getECGroupManager() {
		return groupManager;
	}

	public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
		connectListener = listener;
	}

	public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
		chatReceiveListener = listener;
	}

	/**
	 * Logs this device in as params' userid (replacing any account logged in before), reports the
	 * state, then hands over the messages kept for that account.
	 */
	public static void login(ECInitParams params) {
		final String account = params.getUserid();
		post(new Runnable() {
			@Override
			public void run() {
				if (!initialized || TextUtils.isEmpty(account)) {
					if (connectListener != null) {
						connectListener.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(400));
					}
					return;
				}
				userid = account;
				if (connectListener != null) {
					connectListener.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(200));
				}
				OnChatReceiveListener l = chatReceiveListener;
				if (l == null) {
					return;
				}
				List<ECMessage> kept = chatManager.takeKept(account, l.onGetOfflineMessage());
				l.onOfflineMessageCount(kept.size());
				if (!kept.isEmpty()) {
					l.onReceiveOfflineMessage(kept);
				}
				l.onReceiveOfflineMessageCompletion();
			}
		});
	}

	/**
	 * Logs the account out of this device: messages to it are kept for its next login from then
	 * on. The listener, if any, hears onLogout on the main thread.
	 */
	public static void logout(final OnLogoutListener listener) {
		userid = null;
		if (listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onLogout();
				}
			});
		}
	}

	/** The account logged in on this device, or null. */
	static String loggedInUser() {
		return userid;
	}

	static OnChatReceiveListener chatReceiveListener() {
		return chatReceiveListener;
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
