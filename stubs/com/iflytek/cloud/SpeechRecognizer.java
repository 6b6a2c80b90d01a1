// Stand-in for the iFlytek speech SDK's recognizer (not served): it listens through the stand-in
// Microphone, which hears text, so the audio parameters change nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(RecognizerListener listener) {
        Microphone.listen(listener, this);
        return ErrorCode.SUCCESS;
    }

    public void cancel() {
        Microphone.cancel(this);
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
