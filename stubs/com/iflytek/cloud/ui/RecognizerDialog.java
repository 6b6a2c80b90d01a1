// Stand-in for the iFlytek speech SDK's dictation dialog (not served): a dialog whose window holds
// the TextView tagged "textlink"; showing it listens once through the stand-in Microphone and
// closes it after the last result or an error.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.Microphone;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog extends Dialog {
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        setTitle("正在听写…");
        // The real dialog shows the speech service's attribution text in the view tagged
        // "textlink", which apps look up by that tag to change or hide; this stub's view stays
        // empty.
        TextView textLink = new TextView(context);
        textLink.setTag("textlink");
        textLink.setPadding(48, 48, 48, 48);
        setContentView(textLink);
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        Microphone.listen(new RecognizerListener() {
            @Override
            public void onBeginOfSpeech() {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onResult(RecognizerResult results, boolean isLast) {
                listener.onResult(results, isLast);
                if (isLast) {
                    dismiss();
                }
            }

            @Override
            public void onError(SpeechError error) {
                listener.onError(error);
                dismiss();
            }

            @Override
            public void onVolumeChanged(int volume, byte[] data) {
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }
        }, this);
    }

    @Override
    public void dismiss() {
        Microphone.cancel(this);
        super.dismiss();
    }
}
