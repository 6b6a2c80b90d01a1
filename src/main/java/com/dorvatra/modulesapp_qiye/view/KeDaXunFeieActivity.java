/*
 * Runs voice dictation through the speech SDK and writes the recognised text into an edit field.
 * onCreate creates the recognizer, its dialog and the shared preferences, then finds the views and
 * attaches the button listeners; it does so in that order because the listeners use all of them.
 * The start button clears earlier text, applies settings read from preferences, and then either
 * shows the dictation dialog or listens directly. Both paths deliver results to printResult, which
 * merges the pieces in an ordered map and rewrites the field. The stop and cancel buttons only run
 * the recognizer check.
 */
package com.dorvatra.modulesapp_qiye.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.dorvatra.modulesapp_qiye.R;
import com.dorvatra.modulesapp_qiye.moudle.KeDaXunFeiBean;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KeDaXunFeieActivity extends AppCompatActivity {
    private SpeechRecognizer mIat;
    private RecognizerDialog mIatDialog;
    private SharedPreferences mSharedPreferences;
    //识别返回的结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private EditText etContent;
    private Button btStart;
    private Button btStop;
    private Button btCancel;
    /**
     * Return code of the last startListening call, compared against ErrorCode.SUCCESS.
     */
    private int ret = 0;
    /**
     * Passed as the engine type in setParam.
     */
    private String mEngineType = "cloud";
    private Context context;
    /**
     * Name of the preferences file from which setParam and the start button read their settings.
     */
    public static final String PREFER_NAME = "com.voice.recognition";
    /**
     * A single Toast reused by showTip, so each new tip replaces the current text instead of
     * queuing another toast.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kedaxunfeie);
        // initData must come first, since the listeners attached below use the mIat, mIatDialog
        // and preferences that it creates.
        initData();
        findViewById();

        setOnclickListener();

    }
    private void setOnclickListener() {
        btStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a recognizer the check shows a tip and the click ends there.
                checkSoIsInstallSucceed();
                if (null == mIat) {
                    return;
                }
                // Clearing both the field and the map starts each dictation from empty text;
                // otherwise pieces from the earlier session would be joined in front of the new
                // ones.
                etContent.setText(null);
                mIatResults.clear();
                setParam();
                // The dialog path is taken when the preference is unset.
                boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    showTip(getString(R.string.text_begin));
                } else {
                    // 不显示听写对话框
                    ret = mIat.startListening(mRecognizerListener);
                    if (ret != ErrorCode.SUCCESS) {
                        showTip("听写失败,错误码：" + ret);
                    } else {
                        showTip(getString(R.string.text_begin));
                    }
                }

            }
        });


        btStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSoIsInstallSucceed();
            }
        });


        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkSoIsInstallSucceed();
            }
        });
    }

    private void findViewById() {
        btStart = findViewById(R.id.btn_start);
        btStop = findViewById(R.id.btn_stop);
        btCancel = findViewById(R.id.btn_cancel);
        etContent = findViewById(R.id.et_content);
    }

    private void initData() {
        //得到当前上下文
        context = this;

        // The recognizer and the dialog both report their setup result to mInitListener, a field
        // that already exists before onCreate runs.
        mIat = SpeechRecognizer.createRecognizer(getApplicationContext(), mInitListener);
        mIatDialog = new RecognizerDialog(context, mInitListener);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mSharedPreferences = getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE);

    }

    /**
     * Only shows a tip when the recognizer is null; each caller decides for itself whether to go
     * on.
     */
    private void checkSoIsInstallSucceed() {

        if (null == mIat) {
            // 创建单例失败
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Only a failure code produces a tip; success passes silently.
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };


    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            showTip("开始说话");
        }

        @Override
        public void onError(SpeechError error) {
        }

        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // isLast is ignored here; each piece is merged as soon as it arrives.
            printResult(results);
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Runs on every volume change, so the reused toast keeps updating while the user
            // speaks.
            showTip("当前正在说话，音量大小：" + volume);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
        // After the toast, the view tagged "textlink" in the dialog's window is found and emptied,
        // so this depends on mIatDialog having been created.
        TextView textView = mIatDialog.getWindow().getDecorView().findViewWithTag("textlink");
        textView.setText("");
    }

    /**
     * 听写UI监听器
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));
        }

    };

    /**
     * Called before each start. It first clears every parameter so settings from an earlier
     * session do not carry over, then sets each one from preferences, with the defaults shown.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);

        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
        // Only "en_us" selects English; any other stored value, including the default "mandarin",
        // selects Chinese and is also used as the accent.
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "0"));

        // 设置音频格式和保存路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recorded audio is written as a wav file at msc/iat.wav under the external storage
        // directory.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    private void printResult(RecognizerResult results) {
        //拿到回调的数据进行解析
        String text = KeDaXunFeiBean.parseIatResult(results.getResultString());

        // If the result JSON cannot be parsed, sn stays null and the text is stored under the null
        // key, which LinkedHashMap accepts.
        String sn = null;
        // 读取json结果中的sn字段
        JSONObject resultJson = null;
        try {
            resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //将语音识别结果以不重复的sn为键插入
        mIatResults.put(sn, text);

        // For example, pieces with sn 1 and then 2 carrying "ab" and "cd" give "abcd"; a later
        // piece with sn 1 again replaces "ab" in place, so it still comes before "cd".
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        etContent.setText(resultBuffer.toString());

        //将光标移到文本末尾
        etContent.setSelection(etContent.length());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A showing dictation dialog is closed, and any running session is cancelled before the
        // recognizer is destroyed.
        mIatDialog.dismiss();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }
}
