/*
 * Wraps a Browser as a BrowserCallbacks listener and keeps it in a package-visible field.
 */
package com.brivetra.mall.app;

import com.brivetra.mall.util.BrowserCallbacks;

class BrowserListener implements BrowserCallbacks.Listener {

    final Browser browser;

    BrowserListener(Browser listener) {
        browser = listener;
    }
}
