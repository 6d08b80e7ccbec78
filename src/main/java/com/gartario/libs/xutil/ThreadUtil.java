package com.gartario.libs.xutil;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池和主线程消息。sendMessage 可在任意线程调用，消息在主线程依次交给为该 what 注册的
 * Handler.Callback，直到某个返回 true。
 */
public class ThreadUtil {

	private static ExecutorService pool;
	private static Handler uiHandler;
	private static final Map<Integer, List<Handler.Callback>> callbacks = new HashMap<Integer, List<Handler.Callback>>();

	public static synchronized void init(int poolSize) {
		// Only the first call creates the pool; later pool sizes are ignored.
		if (pool == null) {
			pool = Executors.newFixedThreadPool(poolSize);
		}
	}

	public static synchronized ExecutorService getPool() {
		// Falls back to a 3-thread pool when init was never called.
		init(3);
		return pool;
	}

	public static synchronized Handler getUIHandler() {
		if (uiHandler == null) {
			// Bound to the main looper, so callbacks run on the main thread whichever thread
			// sends.
			uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					for (Handler.Callback callback : getCallbacks(msg.what)) {
						// The first callback that returns true stops the rest of the chain.
						if (callback.handleMessage(msg)) {
							break;
						}
					}
					// The message counts as handled even when no callback is registered for its
					// what.
					return true;
				}
			});
		}
		return uiHandler;
	}

	public static void sendMessage(int what) {
		sendMessage(what, null);
	}

	public static void sendMessage(int what, Object obj) {
		getUIHandler().obtainMessage(what, obj).sendToTarget();
	}

	/** 注册 what 的回调，按注册顺序分发；同一回调只记一次。 */
	public static synchronized void regMsg(int what, Handler.Callback callback) {
		List<Handler.Callback> list = callbacks.get(what);
		if (list == null) {
			list = new ArrayList<Handler.Callback>();
			callbacks.put(what, list);
		}
		// contains uses equals, so registering the same callback twice for one what keeps one
		// entry.
		if (!list.contains(callback)) {
			list.add(callback);
		}
	}

	/** 注销该回调在所有 what 下的注册。 */
	public static synchronized void unRegMsg(Handler.Callback callback) {
		for (List<Handler.Callback> list : callbacks.values()) {
			// Lists emptied here stay in the map.
			list.remove(callback);
		}
	}

	/** 清除所有注册的回调。 */
	public static synchronized void clearMsg() {
		callbacks.clear();
	}

	// 复制一份，回调里清除或注册不影响本次分发
	private static synchronized List<Handler.Callback> getCallbacks(int what) {
		List<Handler.Callback> list = callbacks.get(what);
		return list == null ? new ArrayList<Handler.Callback>() : new ArrayList<Handler.Callback>(list);
	}
}
