/*
 * Lifecycle callbacks that GameUiModules forwards to every module it holds, in the order the
 * modules were added.
 */
package com.cmcm.game;

import android.content.Context;
import android.os.Message;
import android.view.View;

public interface GameModule {
	public void onAttach(GameUiModules gameview, Context context, View root);
	public void onCreate();
	public void onResume();
	public void onPause();
	public void onTick(long ticks);
	public void onMessage(Message msg);
}
