/*
 * Process-wide notification hub where listeners register per integer type. notifyListeners
 * delivers each notification first to the type-0 (typeNone) listeners, which receive every type,
 * then to that type's own listeners. Each type has its own DeferredRemovalList, and dispatch locks
 * it so a listener may remove itself or others inside onNotify without disturbing the running
 * iteration. Types are list indices fixed when the singleton is built.
 */
package com.telbenex.launcher.util;

import com.cmcm.launcher.utils.logging.Logger2;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Use it to subscribe and post notifications centrally.
 */
public class NotificationCenter {

	/// singleton ////////////////////////////////////////////////////////////////////////////////

	public interface NotificationListener {
		
		void onNotify(int type, Object sender, Object keys);
	}
	
	/// fields ///////////////////////////////////////////////////////////////////////////////////
	
	public static int typeNone;

	/**
	 * These are plain mutable statics, and the constructor sizes the lists from typeSix's value at
	 * creation, so type values changed afterwards may fall outside the lists.
	 */
	public static int typeOne = 1;	
	public static int typeTwo = 2;
	public static int typeThree = 3;
	public static int typeFour = 4;
	public static int typeFive = 5;
	public static int typeSix = 6;
	
	private static NotificationCenter instance;
	
	private ArrayList<DeferredRemovalList<NotificationListener>> listenerLists;

		/**
		 * Created on the first call and reused afterwards.
		 */
		public static NotificationCenter getInstance() {
		
		if (instance == null) {
			Logger2.logRemote("NotificationService","create notification service");
			instance = new NotificationCenter();
		}
		
		return instance;
	}
	/// public ///////////////////////////////////////////////////////////////////////////////////
		public void addListener(int type, NotificationListener listener) {

		Logger2.logRemote("NotificationService","add  listener type:"+type);
		// Registering for type 0 subscribes to every notification type; a listener added twice is
		// called twice.
		listenerLists.get(type).add(listener);
	}

	public void removeListener(int type, NotificationListener listener) {

		Logger2.logRemote("NotificationService","remove  listener type:"+type);
		listenerLists.get(type).remove(listener);
	}

	/**
	 * Type 0 is reserved for catch-all listeners and cannot be posted. E.g. posting type 3 calls
	 * each type-0 listener and then each type-3 listener with the same arguments.
	 */
	public void notifyListeners(int type, Object sender, Object keys) {
		
		if (type == typeNone) throw new InvalidParameterException();

		DeferredRemovalList<NotificationListener> list = listenerLists.get(typeNone);

		if (!list.isEmpty()) dispatch(list, type, sender, keys);

		list = listenerLists.get(type);
		Logger2.logRemote("NotificationService","listener size:"+list+"notify type:"+type);
		if (!list.isEmpty()) dispatch(list, type, sender, keys);
	}

	/// private //////////////////////////////////////////////////////////////////////////////////

	private NotificationCenter() {

		// Creates one listener list per index from 0 up to typeSix. A type outside that range
		// makes get() throw IndexOutOfBoundsException.
		listenerLists = new ArrayList<DeferredRemovalList<NotificationListener>>(typeSix + 1);

		for (int i = 0; i <= typeSix; i++) {

			listenerLists.add(new DeferredRemovalList<NotificationListener>());
		}
	}
	
	private void dispatch(DeferredRemovalList<NotificationListener> list, int type, Object sender, Object keys) {
		
		// Locking before iterating turns removals made during callbacks into null slots. Unlocking
		// in finally keeps the lock count balanced even if a listener throws, so compaction still
		// happens.
		list.lock();
		
        try {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                NotificationListener notificationListener = (NotificationListener) iterator.next();
                // Skips null slots left by removals made during this or an enclosing dispatch.
                if (notificationListener != null) {
                    notificationListener.onNotify(type, sender, keys);
                }
            }
        } finally {
            list.unlock();
        }
	}
	
}
