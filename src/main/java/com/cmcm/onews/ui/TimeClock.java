package com.cmcm.onews.ui;

import android.content.Context;
import android.os.Handler;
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
		// The Handler is tied to the looper of the thread that builds the view.
		mHandler = new Handler();
		mTicker = new TimeClock$1(this);
	}
	
	public void start(){
		mStopped = false;
		// Removing pending ticks first keeps repeated start() calls from stacking tick chains.
		mHandler.removeCallbacks(mTicker);
		mTicker.run();
	}
	
	public void stop(){
		if(mHandler != null && mTicker != null){
			// The flag also stops a tick that is already running from rescheduling itself.
			mStopped = true;
			mHandler.removeCallbacks(mTicker);
		}
	}

	public void setFormat(String format){
		// Takes effect on the next tick.
		mFormat = format;
	}
	
	@Override
	public CharSequence getAccessibilityClassName(){
		return TimeClock.class.getName();
	}
}
