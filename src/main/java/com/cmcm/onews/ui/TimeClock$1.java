package com.cmcm.onews.ui;

import android.os.SystemClock;
import android.text.format.DateFormat;

class TimeClock$1 implements Runnable {
    final TimeClock clock;

    TimeClock$1(TimeClock timeclock) {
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
            // Example: now 12345 gives 13000. now 13000 gives 14000, never a zero delay.
            long next = now + (1000 - now % 1000);
            // postAtTime uses the uptime clock, which is why next is based on uptimeMillis.
            clock.mHandler.postAtTime(clock.mTicker, next);
        }
    }
}
