/*
 * Marker type with no members, letting HomepageMenuInfo and HomepageDivideMenuContainerInfo share
 * one list.
 */
package com.zl.smartmall.library.po;

public interface HomepageMenu {
}
