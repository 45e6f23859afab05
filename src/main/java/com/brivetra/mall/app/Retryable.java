/*
 * Declares one no-argument callback, onRetry, for implementers to run when asked.
 */
package com.brivetra.mall.app;

public interface Retryable {

    void onRetry();
}
