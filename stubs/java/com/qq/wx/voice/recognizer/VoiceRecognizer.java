// plain stand-in: replaces the WeChat voice recognizer singleton; records nothing, recognizes no speech,
// and on start reports an error at once through the listener (posted to the main thread).
package com.qq.wx.voice.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceRecognizer {
    /** Error code reported on every start: no recognizer available. */
    public static final int ERROR_UNAVAILABLE = -1;

    private static VoiceRecognizer instance;

    private VoiceRecognizerListener listener;

    private VoiceRecognizer() {
    }

    public static synchronized VoiceRecognizer shareInstance() {
        if (instance == null) {
            instance = new VoiceRecognizer();
        }
        return instance;
    }

    public void setListener(VoiceRecognizerListener listener) {
        this.listener = listener;
    }

    /** Returns 0; nothing to set up. */
    public int init(Context context, String appId) {
        return 0;
    }

    /** Records nothing; the listener gets onGetError(ERROR_UNAVAILABLE). Returns 0. */
    public int start() {
        final VoiceRecognizerListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onGetError(ERROR_UNAVAILABLE);
                }
            });
        }
        return 0;
    }

    public void stop() {
    }

    public void cancel() {
    }

    public void destroy() {
        listener = null;
    }
}
