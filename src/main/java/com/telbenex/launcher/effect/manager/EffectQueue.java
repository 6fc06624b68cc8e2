/*
 * Keeps the tabs whose effects are to be played and runs them one at a time. The head of pending
 * is the tab that is playing or about to play. enqueue adds a tab and tries to play the head;
 * requestStop drops the head and plays the next tab, or re-enables EffectManager once the list is
 * empty. Every method is synchronized on the singleton.
 */
package com.telbenex.launcher.effect.manager;

import com.telbenex.launcher.effect.EffectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有执行效果的Effect在同一个队列中，
 * 进行统一集中管理
 */
public class EffectQueue {

    private static EffectQueue instance;

    private List<SetupTab> pending = new ArrayList<SetupTab>();

    private SetupClickHandler handler;

    private int mode = 0;

    //handle stop event
    private boolean stopRequested = false;

    private EffectQueue() {}

    public static synchronized EffectQueue getInstance() {
        if (instance == null) {
            instance = new EffectQueue();
        }
        return instance;
    }

    public synchronized void enqueue(SetupTab tab){
        // At most two tabs are held: with 0 or 1 entries the tab is appended, and with 2 the
        // waiting tab at index 1 is replaced, so rapid clicks keep only the head and the latest
        // tab.
        if(pending.size() <= 1) {
            pending.add(tab);
        } else if(pending.size() <= 2){
            pending.remove(1);
            pending.add(tab);
        }

        //一次只执行队首的Effect
        playCurrent();
    }

    public synchronized SetupTab current() {
        return !pending.isEmpty() ? pending.get(0) : null;
    }

    private synchronized void playCurrent(){
        SetupTab tab = current();
        //避免多次点击带来的重复执行
        if(tab == null || tab.isStarted()){
            return;
        }

        tab.setStarted(true);
        if(handler == null) {
            handler = new SetupClickHandler();
        }
        handler.setTab(tab);
        handler.handleClick();
    }

    public synchronized boolean isEmpty(){
        return pending.isEmpty();
    }

    private synchronized void removeCurrent(){
        if(!pending.isEmpty()){
            pending.remove(0);
        }
    }

    /**
     * 外部设置当前队列是否需要停止
     * @param stop
     */
    public synchronized void setStopRequested(boolean stop){
        this.stopRequested = stop;
    }

    /**
     * 当前动画播放完毕，发出动画结束信号
     */
    public synchronized void onEffectFinished(){
        // Without a prior stop request, this call does nothing.
        if(stopRequested){
            //清除栈数据，重新触发下一个
            removeCurrent();
            //current effect 执行完，查询队列中存在是否需要执行
            if(!isEmpty()){
                // playCurrent can call requestStop again on this thread, for example in mode 1;
                // synchronized methods are reentrant, so the next tab is removed in the nested
                // call and stopRequested is cleared afterwards.
                playCurrent();
            }else{
                //这一批数据都执行完毕，则结束
                EffectManager.getInstance().setEnabled(true);
            }

            stopRequested = false;
        }
    }

    /**
     * 主动停止当前Effect并触发下一个
     */
    public synchronized void requestStop(){
        setStopRequested(true);
        onEffectFinished();
    }

    public synchronized boolean isCurrentPlaying() {
        SetupTab tab = current();
        return tab != null && tab.isStarted();
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized int getMode(){
        return mode;
    }
}
