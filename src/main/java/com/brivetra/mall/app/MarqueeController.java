/*
 * Contract for starting and stopping a scrolling marquee task.
 */
package com.brivetra.mall.app;

public interface MarqueeController {
	
	public void startMarqueeTask();
	
	public void stopMarqueeTask();
	
}
