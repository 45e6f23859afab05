/*
 * Orders IMessage objects by ascending msgId; for example, 3 sorts before 7, and equal ids compare
 * as 0.
 */
package com.brivetra.mall.im;

import java.util.Comparator;

/**
 * 
 * @description:消息msgid比较类
 *
 */
class MsgIdComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByMsgId((IMessage) lhs, (IMessage) rhs);
	}
	
	public int compareByMsgId(IMessage o1,IMessage o2){  
        return o1.getMsgId() > o2.getMsgId() ? 1:(o1.getMsgId() == o2.getMsgId() ? 0:-1);  
    }  
		
}
