/*
 * Passes this activity's create, start, stop and destroy callbacks on to registered listeners,
 * each after the matching super call. Listeners run in the order they were added, and one equal to
 * an already registered listener is not added again. LifecycleAdapter has empty methods so a
 * subclass overrides only the events it needs.
 */
package com.brivetra.mall.im;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

public class MonitoredActivity extends Activity {

	public interface LifecycleListener {

		public void onActivityCreated(MonitoredActivity activity);

		public void onActivityDestroyed(MonitoredActivity activity);

		public void onActivityStarted(MonitoredActivity activity);

		public void onActivityStopped(MonitoredActivity activity);
	}

	public static class LifecycleAdapter implements LifecycleListener {
		@Override
		public void onActivityCreated(MonitoredActivity activity) {
		}

		@Override
		public void onActivityDestroyed(MonitoredActivity activity) {
		}

		@Override
		public void onActivityStarted(MonitoredActivity activity) {
		}

		@Override
		public void onActivityStopped(MonitoredActivity activity) {
		}
	}

	/**
	 * Walked with for-each in every callback, so adding or removing a listener from inside a
	 * callback can throw ConcurrentModificationException.
	 */
	private final ArrayList<LifecycleListener> listeners = new ArrayList<LifecycleListener>();

	public void addLifecycleListener(LifecycleListener listener) {
		if (listeners.contains(listener))
			return;
		listeners.add(listener);
	}

	public void removeLifecycleListener(LifecycleListener listener) {
		// Removing a listener that was never added changes nothing.
		listeners.remove(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		for (LifecycleListener listener : listeners) {
			listener.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifecycleListener listener : listeners) {
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifecycleListener listener : listeners) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifecycleListener listener : listeners) {
			listener.onActivityStopped(this);
		}
	}
}
