package com.brivetra.mall.swipeback;

import android.app.Activity;

/**
 * Base of screens shown as a panel over the previous one. Subclasses use only the plain Activity
 * calls.
 */
public class SwipeBackActivity extends Activity {
}
