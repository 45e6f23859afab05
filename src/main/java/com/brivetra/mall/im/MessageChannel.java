/*
 * Process-wide event bus for chat messages, reached through one static instance. Each integer
 * event type maps to its own Observable, kept in a SparseArray. Observers register per type. Each
 * notify method wraps its data and type in a MessageEvent and passes it only to the observers of
 * that type. When a type has no registered observer, a warning is logged and the event is dropped.
 */
package com.brivetra.mall.im;

import android.util.Log;
import android.util.SparseArray;

import java.util.Observable;
import java.util.Observer;

public class MessageChannel {
	private static final MessageChannel instance = new MessageChannel();

	public static MessageChannel getInstance() {
		return instance;
	}

	public static class MessageEvent {
		public int type;
		public Object data;
	}

	public void notifyNewMessage(Object obj) {
		dispatch(101, obj);
	}

	public void notifyMessageRead(Object obj) {
		dispatch(102, obj);
	}
	public void notifyMessageSent(Object obj) {
		dispatch(106, obj);
	}
	public void notifyClear() {
		dispatch(107, new Object());
	}
	private void dispatch(int type, Object obj) {
		MessageObservable i = (MessageObservable) observers.get(type);

		if (i != null) {
			MessageEvent e = new MessageEvent();
			e.type = type;
			e.data = obj;

			i.dispatchEvent(e);
		} else {
			Log.w("MessageChannel", "没有注册观察者:" + type);
		}
	}

	private MessageChannel() {
	}

	static class MessageObservable extends Observable {

		public void dispatchEvent(Object event) {
			// Observable.notifyObservers does nothing unless the changed flag is set, so it is set
			// on every dispatch.
			setChanged();
			notifyObservers(event);
		}
	}

	public SparseArray observers = new SparseArray<MessageObservable>();

	public void addObserver(int type, Observer observers) {
		MessageObservable mo = (MessageObservable) this.observers.get(type);

		// Created on the first registration for a type; removeObserver leaves the entry in place
		// even when it becomes empty.
		if (mo == null) {
			mo = new MessageObservable();
			this.observers.put(type, mo);
		}

		mo.addObserver(observers);
	}

	public void removeObserver(int type, Observer observers) {
		MessageObservable mo = (MessageObservable) this.observers.get(type);

		if (mo != null) {
			mo.deleteObserver(observers);
		}
	}

}
