/*
 * Process-wide event bus keyed by integer event ids. Each id maps in a SparseArray to its own
 * Observable; register creates it on first use, unregister removes it when its last observer
 * leaves, and the notify methods wrap the id and optional payload in an EventMessage that each
 * observer receives as the update argument. init must run before getInstance returns non-null.
 */
package com.brivetra.mall.util;

import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ObserverRegistry {

	private static Lock lock = new ReentrantLock();
	private static ObserverRegistry instance;
	private SparseArray observers = new SparseArray();

	private ObserverRegistry() {

	}

	public static ObserverRegistry getInstance() {
		return instance;
	}

	/**
	 * Double-checked creation under a lock; the outer check skips locking once the instance
	 * exists.
	 */
	public static void init() {
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new ObserverRegistry();
				}
			} finally {
				lock.unlock();
			}
		}
	}

	public void notifyEvent(int event) {
		EventObservable observable = (EventObservable) observers.get(event);
		// Events with no observers are dropped silently.
		if (observable != null) {
			EventMessage msg = new EventMessage();
			msg.payload = null;
			msg.what = event;
			observable.dispatch(msg);
		}
	}

	public void notifyEventWithData(int event, Object data) {
		EventObservable observable = (EventObservable) observers.get(event);
		if (observable != null) {
			EventMessage msg = new EventMessage();
			msg.payload = data;
			msg.what = event;
			observable.dispatch(msg);
		}
	}

	public void register(int event, Observer observer) {
		EventObservable observable = (EventObservable) observers.get(event);
		if (observable == null) {
			observable = new EventObservable();
			observers.append(event, observable);
		}
		observable.addObserver(observer);
	}

	public void unregister(int event, Observer observer) {
		EventObservable observable = (EventObservable) observers.get(event);
		if (observable != null) {
			observable.deleteObserver(observer);
			if (observable.countObservers() == 0) {
				observers.delete(event);
			}
		}
	}

	static class EventObservable extends Observable {

		public void dispatch(Object data) {
			// setChanged must come first, or Observable.notifyObservers delivers nothing.
			setChanged();
			notifyObservers(data);
		}

	}

	public static class EventMessage {
		public int what;
		public Object payload;
	}

}
