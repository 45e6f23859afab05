// plain stand-in: replaces the WeChat voice recognizer's result value; never produced by the stand-in.
package com.qq.wx.voice.recognizer;

public class VoiceRecognizerResult {
    public String text;
    public boolean isEnd;
}
