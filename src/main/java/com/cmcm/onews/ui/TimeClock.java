/*
 * Shows the current time as text, refreshed by a Ticker that reschedules itself on a Handler;
 * start() begins the ticking and stop() halts it.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

public class TimeClock extends TextView {

	public TimeClock(Context context) {
		super(context);
		init();
	}

	public TimeClock(Context context, AttributeSet attrs ) {
		super(context, attrs);
		init();
	}

	Calendar mCalendar;
	String mFormat ;
	
	boolean mStopped = false;
	Handler mHandler;
	Runnable mTicker;
	
	private void init(){
		mFormat = "HH:mm";
		mCalendar = Calendar.getInstance();
		// Created on the constructing thread, so ticks run on that thread's looper.
		mHandler = new Handler();
		mTicker = new Ticker(this);
	}
	
	public void start(){
		mStopped = false;
		// Removing any pending tick first stops repeated start() calls from running two tick
		// chains.
		mHandler.removeCallbacks(mTicker);
		mTicker.run();
	}
	
	public void stop(){
		if(mHandler != null && mTicker != null){
			mStopped = true;
			mHandler.removeCallbacks(mTicker);
		}
	}

	public void setFormat(String format){
		mFormat = format;
	}
	
	@Override
	public CharSequence getAccessibilityClassName(){
		return TimeClock.class.getName();
	}

	static class Ticker implements Runnable {
		final TimeClock clock;

		Ticker(TimeClock timeclock) {
			clock = timeclock;
		}

		@Override
		public void run() {
			if (!clock.mStopped) {

				clock.mCalendar.setTimeInMillis(System.currentTimeMillis());

				clock.setText(DateFormat.format(clock.mFormat, clock.mCalendar));
				clock.postInvalidate();

				// schedule the next tick on the next full second
				long now = SystemClock.uptimeMillis();
				// Rounds up to the next whole second of uptime; for example, 12345 gives 13000. A
				// time already on a whole second waits a full 1000 ms.
				long next = now + (1000 - now % 1000);
				clock.mHandler.postAtTime(clock.mTicker, next);
			}
		}
	}
}
