/*
 * Orders IMessage objects by ascending id. Arguments of any other type fail the cast.
 */
package com.brivetra.mall.im;

import java.util.Comparator;

class MessageIdComparator implements Comparator {
    
    MessageIdComparator(ChatSession chatSessionActivity) {
        ChatSession = chatSessionActivity;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareById((IMessage)obj, (IMessage)obj1);
    }

    public int compareById(IMessage im, IMessage im1)
    {
        // For ids 3 and 5: 3<=5 holds and 3>=5 fails, giving -1. Equal ids give 0, and a larger
        // first id gives 1.
        return im.getId() <= im1.getId() ? im.getId() >= im1.getId() ? 0 : -1 : 1;
    }
    
    final ChatSession ChatSession;

}
