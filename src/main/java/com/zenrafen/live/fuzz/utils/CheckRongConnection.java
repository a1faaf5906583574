/*
 * Watches a connection-state flag on a background thread and calls a listener when the flag stays
 * abnormal. The static normal() and abnormal() set one flag shared by every instance, each
 * instance's loop polls it every three seconds, and stop() ends that loop after its current sleep.
 */
package com.zenrafen.live.fuzz.utils;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckRongConnection {

	private static int state = 0;

	ExecutorService pool = Executors.newSingleThreadExecutor();
	private Activity activity;
	private int count = 0;
	private OnAbnormalListener listener;
	public static long startTime;

	public CheckRongConnection(Activity activity,
			OnAbnormalListener listener) {
		this.activity = activity;
		this.listener = listener;
		startTime = System.currentTimeMillis();
		pool.execute(new CheckDally());
	}

	class CheckDally implements Runnable {
		@Override
		public void run() {
			// polls the connection state every 3 seconds until stop() is called
			while (activity != null) {
				if (state == 0) {
					startTime = System.currentTimeMillis();
					count = 0;
				} else {
					count++;
					// Three abnormal polls in a row, about six to nine seconds after abnormal(),
					// fire onAbnormal on the pool thread; the count then restarts, so it repeats
					// while abnormal.
					if (count == 3) {
						count = 0;
						if (listener != null) {
							startTime = System.currentTimeMillis();
							listener.onAbnormal();
						}
					}
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void stop() {
		activity = null;
	}

	public static void normal() {
		state = 0;
	}

	public static void abnormal() {
		state = 1;
	}

	public interface OnAbnormalListener {
		void onAbnormal();
	}

}
