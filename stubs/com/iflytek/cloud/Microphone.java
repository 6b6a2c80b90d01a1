// Stand-in for the microphone and the cloud recogniser, which are a device and a server. A run
// hands the stand-in what is "said" (say); the next listening session hears it, once. Listening
// answers on the main thread as the service would: begin and end of speech, then the text as two
// results in the service's JSON format ("sn", "ls", and one character a word under "ws" -> "cw" ->
// "w"), the second with isLast true. With nothing said it ends in an error.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Microphone {
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static String said;

    public static synchronized void say(String text) {
        said = text;
    }

    private static synchronized String hear() {
        String text = said;
        said = null;
        return text;
    }

    /** Listens once for the session that token names; cancel(token) drops what has not come yet. */
    public static void listen(final RecognizerListener listener, Object token) {
        final String text = hear();
        if (text == null || text.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new SpeechError(ErrorCode.ERROR_NO_SPEECH, "您好像没有说话哦"));
                }
            }, token);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
                listener.onEndOfSpeech();
            }
        }, token);
        final int half = (text.length() + 1) / 2;
        for (int sn = 1; sn <= 2; sn++) {
            final boolean isLast = sn == 2;
            final RecognizerResult result = new RecognizerResult(
                    result(sn, isLast, isLast ? text.substring(half) : text.substring(0, half)));
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result, isLast);
                }
            }, token);
        }
    }

    public static void cancel(Object token) {
        main.removeCallbacksAndMessages(token);
    }

    private static void post(Runnable runnable, Object token) {
        main.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }

    private static String result(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < text.length(); i++) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("w", text.substring(i, i + 1)).put("sc", 0));
                ws.put(new JSONObject().put("bg", i).put("cw", cw));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
