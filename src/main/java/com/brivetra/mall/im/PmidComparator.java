/*
 * Orders sessions by pmid in descending order, so larger pmids come first and equal pmids compare
 * as 0; the two-argument compare casts both to SessionBean.
 */
package com.brivetra.mall.im;

import java.util.Comparator;

class PmidComparator implements Comparator {
    final SessionFragment fragment;
    PmidComparator(SessionFragment fragment) {
        this.fragment=fragment;
    }
    @Override
    public int compare(Object arg0, Object arg1) {
        SessionBean b1 = (SessionBean) arg0;
        SessionBean b2 = (SessionBean) arg1;
        return comparePmid(b1, b2);
    }
    public int comparePmid(SessionBean b1, SessionBean b2) {
        return b1.getPmid() > b2.getPmid() ? -1
                : b1.getPmid() < b2.getPmid() ? 1 : 0;
    }
}
