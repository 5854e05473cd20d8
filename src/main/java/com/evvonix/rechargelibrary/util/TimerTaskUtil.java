/*
 * Runs a one-second countdown: a Timer thread decrements mTime every second and posts to a
 * Handler, which passes the remaining value to the listener or, once it drops below zero, cancels
 * the timer and reports the end. Callers set the time and the listener, then call
 * setUpdateTimeTask once. After cancelTimer the instance cannot be restarted. It also formats
 * seconds as a minutes-and-seconds string.
 */
package com.evvonix.rechargelibrary.util;

import android.os.Handler;

import com.evvonix.rechargelibrary.impl.OnTimeTaskListener;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerTaskUtil {
	
	/**
	 * Seconds left; the Timer thread writes it and the Handler thread reads it.
	 */
	private int mTime;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Handler mHandler;
	
    private OnTimeTaskListener onTimeTaskListener;
	
	/**
	 * The Handler is created here, so the constructor must run on a thread with a Looper, and all
	 * listener calls then run on that thread.
	 */
	public TimerTaskUtil(){
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// With setTime(2) the listener gets 1 and 0, and after the third tick mTime is -1,
				// which ends the countdown. If no listener is set, ticks keep decrementing and
				// nothing cancels the timer.
				mTime --;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (onTimeTaskListener != null) {
							if (mTime < 0) {
								cancelTimer();
								onTimeTaskListener.onCancelTimerListener();
							} else {
								onTimeTaskListener.onTimerListener(mTime);
							}
						}
					}
				});
			}
		};
		mTimer = new Timer();
		mHandler = new Handler();
	}
	
	public void setTime(int time) {
		this.mTime = time;
	}
	
	public void setOnTimeTaskListener(OnTimeTaskListener onTimeTaskListener) {
		this.onTimeTaskListener = onTimeTaskListener;
	}
	
	/**
	 * Splits by 60 and pads only zero seconds. 125 gives 2分5秒 and 120 gives 2分00秒. Zero or
	 * negative input gives 00分00秒.
	 */
	public String convertLongTimeToString(int timeSeconds) {
		String time = "";
		if(timeSeconds > 0) {
			int timeS = timeSeconds % 60;
			if(timeS == 0) {
				int timeM = timeSeconds / 60;
				time = timeM + "分" + "00" + "秒";
			} else if (timeS != 0) {
				int timeM = timeSeconds / 60;
				time = timeM + "分" + timeS + "秒";
			}
		} else {
			time = "00分00秒";
		}
		return time;
	}
	
	/**
	 * The first tick comes after one second, then one every second. After cancelTimer the timer is
	 * null, so this does nothing.
	 */
	public void setUpdateTimeTask() {
		if (mTimer != null) {
			mTimer.schedule(mTimerTask, 1000, 1000);
		}
	}
	
	/**
	 * Nulling both fields makes repeated cancels and any later setUpdateTimeTask do nothing.
	 */
	public void cancelTimer() {
		if(mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if(mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}
}
