/*
 * Orders sessions by dateline in descending order, so the newest come first, and returns 0 for
 * equal datelines.
 */
package com.brivetra.mall.im;

import java.util.Comparator;

class DatelineComparator implements Comparator {
    final SessionFragment fragment;
    DatelineComparator(SessionFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public int compare(Object arg0, Object arg1) {
        SessionBean b1 = (SessionBean) arg0;
        SessionBean b2 = (SessionBean) arg1;
        return compareDateline(b1, b2);
    }
    public int compareDateline(SessionBean b1, SessionBean b2) {
        return b1.getDateline() > b2.getDateline() ? -1
                : b1.getDateline() < b2.getDateline() ? 1 : 0;
    }
}
