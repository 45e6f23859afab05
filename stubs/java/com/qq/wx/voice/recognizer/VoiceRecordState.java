// plain stand-in: replaces the WeChat voice recognizer's recording states.
package com.qq.wx.voice.recognizer;

public enum VoiceRecordState {
    Start, Recording, Complete, Canceling, Canceled
}
