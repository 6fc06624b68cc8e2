/*
 * Hardware-acceleration helpers for Views that call View.isHardwareAccelerated and setLayerType
 * through reflection, attempted only from HONEYCOMB onward. isHardwareAccelerated reports false on
 * older releases or on any reflection failure. switchToSoftwareLayer moves an accelerated view to
 * a software layer and otherwise does nothing.
 */
package com.telbenex.launcher.util;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import java.lang.reflect.Method;

/**
 * View硬件加速相关工具类
 */
public class ViewUtils2 {

	public static boolean isHardwareAccelerated(View view){

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

			try {
				Method method = View.class.getMethod("isHardwareAccelerated");
				return (Boolean) method.invoke(view);
			} catch (Exception e) {
				return false;
			}

		}

		return false;
	}

	public static void switchToSoftwareLayer(View view){

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){

			try {
				Method method = View.class.getMethod("isHardwareAccelerated");
				if((Boolean)method.invoke(view)){

					Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
					// A null Paint gives the layer no custom paint; any reflection error is
					// ignored and leaves the view unchanged.
					m.invoke(view,View.LAYER_TYPE_SOFTWARE, null);
				}

			} catch (Exception e) {

			}

		}
	}
}
