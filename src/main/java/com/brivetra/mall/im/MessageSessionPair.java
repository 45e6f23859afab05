/*
 * Pairs one message with the session it belongs to, as two public fields.
 */
package com.brivetra.mall.im;

public class MessageSessionPair {
    public IMessage message;
    public SessionBean session;
    public MessageSessionPair(IMessage message,SessionBean session) {
        this.message = message;
        this.session = session;
    }
}
