/*
 * Turns system time broadcasts (minute ticks and time, date and timezone changes) into onTick
 * calls on registered listeners, run on a looper taken from ThreadManager. init must come before
 * start, since it builds the filter, receiver and handler that start and dispatchTick use. start
 * registers the receiver only when coming from the stopped state and sends one tick at once. pause
 * keeps the receiver registered but makes it drop broadcasts, and stop unregisters it.
 */
package com.telbenex.launcher.customitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cmcm.launcher.utils.ThreadManager;
import com.cmcm.launcher.utils.logging.Logger2;
import com.telbenex.launcher.LauncherHolder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomItemLooper {

    private static CustomItemLooper instance;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_PAUSED = 2;

    private int state = STATE_STOPPED;

    private Handler tickHandler;
    private IntentFilter filter;
    private TimeTickReceiver tickReceiver;
    /**
     * A HashSet, so adding the same listener twice keeps one entry; every access locks the set
     * itself.
     */
    private Set<TickListener> listeners = new HashSet<TickListener>();

    private CustomItemLooper(){
    }

    public static synchronized CustomItemLooper getInstance(){
        if ( instance == null ){
            instance = new CustomItemLooper();
        }
        return instance;
    }

    public void start(){
        if ( state == STATE_STOPPED){
            LauncherHolder.getInstance().getContext().registerReceiver(tickReceiver, filter);
        }
        // Sets the state to started and sends one tick even when already started, so each start
        // call gives an immediate update.
        state = STATE_STARTED;
        dispatchTick();
    }

    public void pause(){
        state = STATE_PAUSED;
    }

    public void stop(){
        // Android throws for a receiver that is not registered, for example on a second stop; the
        // error is logged and the state still becomes stopped.
        try {
            LauncherHolder.getInstance().getContext().unregisterReceiver(tickReceiver);
        } catch (Exception e) {
            Logger2.error("CustomItemLooper", e.getLocalizedMessage());
        }
        state = STATE_STOPPED;
    }

    public void init(){
        // Once the handler exists, repeat calls are ignored.
        if ( tickHandler != null ){
            return;
        }

        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        tickReceiver = new TimeTickReceiver();
        tickHandler = new TickHandler(ThreadManager.getHandler(8).getLooper());
    }

    public void addListener(TickListener listener){
        synchronized (listeners){
            listeners.add(listener);
        }
    }

    public void removeListener(TickListener listener){
        synchronized (listeners){
            listeners.remove(listener);
        }
    }

    private void dispatchTick(){
        tickHandler.sendEmptyMessage(0);
    }

    private class TickHandler extends Handler {

        public TickHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Listeners run while the set is locked, so add and remove calls from other threads
            // wait for the loop; changing the set from inside onTick would break the iteration.
            synchronized (listeners){
                for (Iterator<TickListener> ite = listeners.iterator(); ite.hasNext(); ){
                    TickListener listener = ite.next();
                    listener.onTick();
                }
            }
        }
    }

    public interface TickListener {
        void onTick();
    }

    public class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            // While paused, broadcasts are received but dropped.
            if ( state != STATE_STARTED ){
                return;
            }

            String action = i.getAction();
            if ( action.equals(Intent.ACTION_TIME_TICK) ||
                    action.equals(Intent.ACTION_TIME_CHANGED) ||
                    action.equals(Intent.ACTION_TIMEZONE_CHANGED) ||
                    action.equals(Intent.ACTION_DATE_CHANGED)){
                dispatchTick();
            }
        }
    }
}
