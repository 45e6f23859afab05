/*
 * Steps the fragment's first-level list one row per run toward the selected category, reposting
 * the fragment's scroll runnable after each step and stopping once that row is first or the list
 * bottom is visible.
 */
package com.brivetra.mall.app;

//滚动列表
class AssortmentAutoScrollTask implements Runnable {
    final AssortmentFragment fragment;

    AssortmentAutoScrollTask(AssortmentFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        int scrollY = fragment.firstLevelList.getFirstVisiblePosition();
        if (scrollY < fragment.selectedIndex) {
            fragment.firstLevelList.setSelection(++scrollY);
            fragment.handler.postDelayed(fragment.scrollRunnable, 0);
            // 在底部
            if (fragment.firstLevelInfos.size() == fragment.firstLevelList.getLastVisiblePosition() + 1) {
                fragment.handler.removeCallbacks(fragment.scrollRunnable);
            }
        } else {
            fragment.handler.removeCallbacks(fragment.scrollRunnable);
        }

    }
}
