/*
 * Shows a running clock on a floating button's label. The timer posts itself to a Handler, and
 * each run redraws elapsed minutes and seconds, toggles the label's visibility and reposts after
 * tickInterval while RUNNING. start, pause, resume and stop set the state and add or remove the
 * posted callback.
 */
package com.sytenia.lite.win.util;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.aniket.mutativefloatingactionbutton.MutativeFab;

public class CountdownTimer implements Runnable {
    private Handler handler;
    private MutativeFab fab;
    private long startTime, lastTick, tickInterval, stepDelay;
    private TimerState state;
    public enum TimerState {
        STOPPED,
        PAUSED,
        RUNNING
    }

    public CountdownTimer(TimerHost host, MutativeFab fab, long tickInterval, long stepDelay, long timeout) {
        this.fab = fab;
        this.tickInterval=tickInterval;
        this.lastTick = 0;
        this.startTime = 0;
        this.stepDelay=stepDelay;
        this.state = TimerState.STOPPED;
        // new Handler() binds to the constructing thread's Looper, so every run executes on that
        // thread.
        this.handler = new Handler();

    }

    public TimerState getState() {
        return state;
    }

    public void pause() {
        handler.removeCallbacks(this);
        state = TimerState.PAUSED;
    }

    public void resume() {
        state = TimerState.RUNNING;
        // Keeps elapsed time up to the last tick: started at 1000, last tick 6000, resumed at
        // 20000 gives startTime 15000, so the next tick reads 5 s.
        this.startTime = System.currentTimeMillis() - (this.lastTick - this.startTime);
        handler.post(this);
    }

    public void start(WebView webView) {
        this.startTime = System.currentTimeMillis();
        this.lastTick=this.startTime;
        state = TimerState.RUNNING;
        handler.post(this);
    }

    public void stop() {
        handler.removeCallbacks(this);
        lastTick = 0;
        startTime = 0;
        state = TimerState.STOPPED;
        fab.setFabText("00:00.000");
    }



    @Override
    public void run() {
        this.lastTick = System.currentTimeMillis();
        long elapsed=(this.lastTick-this.startTime)/1000;
        long seconds=elapsed%60;
        fab.setFabText(String.format("%02d m %02d s", elapsed/60, seconds));
        // The label hides at exactly 10 s and at second 5 of each minute and reappears at each
        // whole minute; each check fires only if a tick lands in that second.
        if(elapsed==10) fab.setFabTextVisibility(View.GONE);
        if(elapsed!=0 && seconds==0) fab.setFabTextVisibility(View.VISIBLE);
        if(seconds==5) fab.setFabTextVisibility(View.GONE);
        // Each time the step elapses it shrinks by one, wrapping back to 94 once it reaches 80
        if(elapsed!=0 && stepDelay!=0 && elapsed%stepDelay==0) {
            if(stepDelay>80) stepDelay--;
            else stepDelay=94;
        }
        if (this.state == CountdownTimer.TimerState.RUNNING) this.handler.postDelayed(this, tickInterval);
    }
}
