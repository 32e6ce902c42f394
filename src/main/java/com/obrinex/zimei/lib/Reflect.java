package com.obrinex.zimei.lib;

import android.view.MotionEvent;

import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Multi-touch calls on MotionEvent made by reflection. A call that can't be made throws
 * IOException, so the caller can fall back to the primary pointer.
 */
public class Reflect {

	public static int getPointerCount(MotionEvent event) throws IOException {
		return (Integer) invoke(event, "getPointerCount", new Class<?>[0]);
	}

	public static float getX(MotionEvent event, int pointerIndex) throws IOException {
		return (Float) invoke(event, "getX", new Class<?>[] {int.class}, pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) throws IOException {
		return (Float) invoke(event, "getY", new Class<?>[] {int.class}, pointerIndex);
	}

	private static Object invoke(MotionEvent event, String name, Class<?>[] types, Object... args) throws IOException {
		try {
			Method m = MotionEvent.class.getMethod(name, types);
			return m.invoke(event, args);
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
