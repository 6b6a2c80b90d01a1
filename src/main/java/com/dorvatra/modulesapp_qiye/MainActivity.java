/*
 * Hosts the corporate portal web app in a WebView and links it to native features through a
 * JavaScript bridge registered as "android": IM chat, QR scanning, dictation, video screens and
 * social sharing. Page calls come in on the bridge and start native work. Results go back to the
 * page by loading javascript: URLs such as qrCodeResult, saveVideo, voiceResult and
 * getMessageCount. Login runs as a chain: rongLogin stores the portal token, getRongYunToken
 * fetches an IM token, connect sets isConnect, and getListInfo loads the list that the IM
 * user-info provider reads through the shared data field. Dictation goes through myHandler so that
 * view changes happen on the main thread. The share methods read link, title, desc and icon, which
 * getUMengJson fills first.
 */
package com.dorvatra.modulesapp_qiye;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.dorvatra.modulesapp_qiye.aliyunvideo.view.VideoActivity;
import com.dorvatra.modulesapp_qiye.base.MyApplication;
import com.dorvatra.modulesapp_qiye.moudle.DanLiaoBean;
import com.dorvatra.modulesapp_qiye.moudle.KeDaXunFeiBean;
import com.dorvatra.modulesapp_qiye.moudle.RongYunBean;
import com.dorvatra.modulesapp_qiye.moudle.RyListBean;
import com.dorvatra.modulesapp_qiye.moudle.RyTokenBean;
import com.dorvatra.modulesapp_qiye.moudle.ShareDataBean;
import com.dorvatra.modulesapp_qiye.rongyun.DemoContext;
import com.dorvatra.modulesapp_qiye.utils.PermissionUtils;
import com.dorvatra.modulesapp_qiye.utils.ScreenUtils;
import com.dorvatra.modulesapp_qiye.utils.SharedPreferencesUtil;
import com.dorvatra.modulesapp_qiye.view.DanBoActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the system chooser opened from onShowFileChooser. onActivityResult sends
     * this code to onActivityResultAboveL.
     */
    private static final int FILECHOOSER_RESULTCODE = 67;
    /**
     * Has two roles: it is the request code when goVideo starts VideoActivity, and it is also the
     * result code onActivityResult expects back when a video is to be saved.
     */
    public static final int GO_VIDEO_CODE=888;
    /**
     * Result code that, under the GO_VIDEO_CODE request, makes the page run delVideo().
     */
    public static final int DELETE_VIDEO_CODE=618;
    public static final int GO_QIYE_BO=887;
    @BindView(R.id.home_web)
    WebView homeWeb;
    @BindView(R.id.im_home)
    ImageView imageView;
    @BindView(R.id.lv_animnation)
    LinearLayout lvAnimnation;
    @BindView(R.id.im_animation)
    ImageView imAnimation;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    /**
     * Pending WebView file-chooser callback. It is set in onShowFileChooser, then answered and
     * cleared in onActivityResultAboveL. Every chooser launch has to be answered through it, even
     * with null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Used only by the camera request in scanQrcode. onRequestPermissionsResult examines only
     * PERMISSION_REQUEST_CODE, so granting this request does not start a scan; the page has to
     * call scanQrcode again.
     */
    final private static int REQ_CODE_PERMISSION = 0x1111;
    /**
     * Checked on every onResume and requested as one group. Camera serves scanning, audio serves
     * dictation, and storage serves the recording path set in setParam.
     */
    String[] permission = {Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO
    ,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Frame animation on the dictation overlay. It is assigned only in showVoiceAnimation and
     * stopped by myHandler messages 1 and 2.
     */
    private AnimationDrawable animDrawable;
    private SpeechRecognizer mIat;// 语音识别对象
    private RecognizerDialog mIatDialog;// 语音识别Dialog
    private Toast mToast;// 提示Toast
    private SharedPreferences mSharedPreferences;// 缓存    
    /**
     * Partial dictation results keyed by their sn value. The LinkedHashMap keeps insertion order,
     * so printResult joins the pieces in the order they first arrived. startDictation clears it at
     * the start of each session.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Last return code of startListening, compared with ErrorCode.SUCCESS.
     */
    private int ret = 0; // 函数调用返回值
    private String mEngineType = "cloud";// 引擎类型
    /**
     * Joined text of the current session, rebuilt on every printResult call and reset in
     * startDictation.
     */
    private String yuyin_str;//语音识别结果
    private Message message;
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Shared by the recognizer and the recognizer dialog created in initData. Only failures
        // are reported, as a toast that carries the numeric code.
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };
    /**
     * Set to true only in connect's onSuccess, and nothing sets it back to false. launchIMTo
     * refuses to open a chat until it is true.
     */
    private boolean isConnect=false;
    /**
     * Conversation user list from getListInfo. The provider registered in setRongUserInfo reads
     * this field at lookup time, so lookups always use the latest list that was fetched.
     */
    private List<RyListBean.DataBean> data;
    // 处理语音识别的开始与识别动画的关闭
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        // The Handler is created with the activity, so this runs on the main thread. That lets the
        // bridge thread and SDK callbacks change views through it. Message 0 starts a session.
        // Messages 1 (speech ended, result delivered, pause) and 2 (error or no recognizer) both
        // stop the animation and hide the overlay.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    showVoiceAnimation();
                    startDictation();
                    break;
                case 1:
                    // animDrawable is set only by showVoiceAnimation, so messages 1 and 2 rely on
                    // a message 0 having run first. onPause keeps this rule by sending 1 only
                    // while the overlay is visible.
                    animDrawable.stop();
                    lvAnimnation.setVisibility(View.GONE);
                    break;
                case 2:
                    animDrawable.stop();
                    lvAnimnation.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Exit confirmation dialog. showQuiteDialog builds a new one on each call, and onPause
     * dismisses it.
     */
    private AlertDialog quite_dialog;
    /**
     * Portal token and device received through rongLogin. While the token is empty, onResume does
     * not fetch the conversation list.
     */
    private String app_token = "";
    private String app_device = "";
    /**
     * Built once in showPermissionDialog and reused on later denials, so repeated denials do not
     * stack dialogs.
     */
    android.support.v7.app.AlertDialog openAppDetDialog = null;
    private static final int PERMISSION_REQUEST_CODE = 1000;
    /**
     * Share payload filled by getUMengJson just before each share. If parsing gives null, the
     * values from the previous share remain.
     */
    private String link,title,desc,icon;
    private static final int MSG_DOWN_SUCCESS = 0x06;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The speech utility has to exist before initData creates the recognizer, so this call
        // stays ahead of initView and initData.
        SpeechUtility.createUtility(getApplicationContext(), "appid=" + getString(R.string.app_id));
        // initView loads the page and installs the bridge. initData then creates the speech
        // objects that the bridge's voiceRecognition and onKeyDown depend on.
        initView();
        initData();
        initJiGuang();

    }

    @Override
    protected void onResume() {
        // The group is re-checked on every resume, so a user who turned a permission off in
        // settings is asked again each time the activity comes back to the front.
        boolean result = PermissionUtils.checkPermissionsGroup(this,permission);
        if(result==false){
            PermissionUtils.requestPermissions(this,permission,PERMISSION_REQUEST_CODE);
        }
        // Once logged in, the conversation list is refreshed on every resume so that names and
        // avatars follow the server.
        if(!app_token.isEmpty()){
            getListInfo();
        }
        super.onResume();
    }


    /**
     * Reads the push notification title and alert text from the launch intent's extras when they
     * are present. Both values stay in local variables.
     */
    private void initJiGuang() {
        //获取intent中传递的title信息
        Intent intent =  getIntent();
        if(intent != null) {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                String title = b.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String alert = b.getString("cn.jpush.android.ALERT");

            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // One denial is enough to show the dialog. An empty grantResults array, as with an
            // interrupted request, leaves isAllGranted true, so no dialog appears.
            boolean isAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }

            if (isAllGranted) {

            } else {
                // 弹出对话框告诉用户需要权限的原因, 并引导用户去应用权限管理中手动打开权限按钮
                showPermissionDialog();
            }
        }
    }
    /**
     * 显示缺失权限提示
     */
    private void showPermissionDialog() {
        // A new builder is made on every call, but only the first dialog built is kept. The
        // isShowing check stops a second show while it is still on screen.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.app_name)+"需要访问 \"相册\"、\"摄像头\" 和 \"外部存储器\",否则会影响绝大部分功能使用, 请到 \"应用信息 -> 权限\" 中设置！");

        // 前往应用详情页设置权限
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this package's app-details settings page. NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep that page out of the back stack and out of the recents
                // list once the user leaves it.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton("暂不设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if(openAppDetDialog == null){
            openAppDetDialog = builder.create();
        }
        if(openAppDetDialog!=null&&!openAppDetDialog.isShowing()){
            openAppDetDialog.show();
        }
    }
    private void initView() {
        //启动App就创建 一个Message对象 用于跳转到子线程中执行代码 然后通知主线程
         message=new Message();
        homeWeb.loadUrl("http://mobile.corp-portal.example/android/corp/#/corpHome");
        WebSettings webSettings = homeWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // The next call replaces this cache mode, so pages are always fetched from the network.
        homeWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置 缓存模式
        homeWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts reach these methods as window.android.name(...). Only methods marked
        // @JavascriptInterface can be called, and they run on the WebView's bridge thread, not the
        // UI thread.
        homeWeb.addJavascriptInterface(new Object(){
            @JavascriptInterface
            public void concle(String str){
                // Closes the activity; the argument is ignored.
                finish();
            }
            @JavascriptInterface
            public void goVideo(String videoinfo){
                // Passes the page's raw video JSON to VideoActivity. Its result comes back through
                // onActivityResult under GO_VIDEO_CODE.
                Intent video=new Intent(MainActivity.this, VideoActivity.class);
                video.putExtra("videoInfo",videoinfo);
                startActivityForResult(video,GO_VIDEO_CODE);
            }
            @JavascriptInterface
            public void playMicroVideo(String videoinfo){
                // Started without a result, so nothing is reported back to the page.
                Intent video=new Intent(MainActivity.this, DanBoActivity.class);
                video.putExtra("videoInfo",videoinfo);
                startActivity(video);
            }
            @JavascriptInterface
            public void rongLogin(String app_json){

                // Expects JSON with token and device fields. Gson returns null for null or empty
                // input, which skips the whole block.
                Gson gson=new Gson();
                RongYunBean rongYunBean = gson.fromJson( app_json, RongYunBean.class);
               if(rongYunBean!=null){
                app_token=rongYunBean.getToken();
                app_device=rongYunBean.getDevice();
                   // A non-empty token is saved and starts the chain getRongYunToken, initRongYun,
                   // connect, getListInfo. The device value is saved separately.
                   if(!app_token.isEmpty()){
                       SharedPreferencesUtil.saveData(MainActivity.this,"app_token",app_token);
                       getRongYunToken(app_token,app_device);
                   }
                   if(!app_device.isEmpty()){
                       SharedPreferencesUtil.saveData(MainActivity.this,"app_device",app_device);
                   }
               }
            }
            //点击发起单聊
            @JavascriptInterface
            public void launchIMTo(String rong_danliao){
                // Expects JSON with name, userId and avatar, where avatar is a path relative to
                // the upload base address.
                Gson gson=new Gson();
                DanLiaoBean danLiaoBean = gson.fromJson( rong_danliao, DanLiaoBean.class);
                if(danLiaoBean!=null){
                String name = danLiaoBean.getName();
                String userid = danLiaoBean.getUserId();
                String avatar = danLiaoBean.getAvatar();
                    if(isConnect){
                        String imageUrl="http://pic.corp-portal.example/upload/"+avatar;

                        // The user info is cached before the chat opens so the chat screen shows
                        // the name and avatar. The ""+name concatenation turns a null name into
                        // the text "null".
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userid, ""+name, Uri.parse(imageUrl)));
                        RongIM.getInstance().startPrivateChat(MainActivity.this,userid,name);
                    }else{
                        Toast.makeText(MainActivity.this,"请先连接融云!",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @JavascriptInterface
            public void launchIM(){
                // Tells the list screen which conversation types to show; here private chats, with
                // false as their flag.
                Map<String,Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                RongIM.getInstance().startConversationList(MainActivity.this, map);
            }
            //点击扫一扫
            @JavascriptInterface
            public void scanQrcode(){
            // Without the camera grant, this call only requests permission and returns. The scan
            // starts on the next call, after the user has granted it.
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQ_CODE_PERMISSION);
                return;
            }
                startCaptureActivityForResult();
            }
            //语音识别
            @JavascriptInterface
            public void voiceRecognition(){
                        // The work is handed to myHandler, whose handleMessage for 0 runs
                        // showVoiceAnimation and startDictation on the main thread. Looper.loop
                        // returns at once because quit was already called, so the thread ends
                        // right after posting.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Looper.prepare();
                                message.what=0;
                                myHandler.sendEmptyMessage(0);
                                Looper.myLooper().quit();
                                Looper.loop();
                            }
                        }).start();

            }
            private void showDialog() {
                View layoutView= LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_dialog_audio,null,false);
                layoutView.setBackgroundColor(Color.TRANSPARENT);
                ImageView imageView=layoutView.findViewById(R.id.im_animation);
                AlertDialog  dialog =new AlertDialog.Builder(MainActivity.this).setView(layoutView).create();

                AnimationDrawable animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.zhen_animation);
                imageView.setImageDrawable(animDrawable);
                animDrawable.start();
                dialog.show();
                dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(MainActivity.this)/4*3, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            @JavascriptInterface
            public void getwebm(){

            }
            @JavascriptInterface
            public void shareQQ(String share_json){
                // The payload is parsed into the link, title, desc and icon fields before any
                // media is built. The ""+ concatenations turn a null field into "null" rather than
                // passing null on.
                getUMengJson(""+share_json);
                UMImage image = new UMImage(MainActivity.this, icon);//网络图片
                UMImage thumb =  new UMImage(MainActivity.this,icon);
                // The second assignment replaces the first, so QUALITY is the compression style
                // that applies.
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长度宽度很小，但是很大的图片
                image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
                image.setThumb(thumb);
                UMWeb web = new UMWeb(""+link);
                web.setTitle(""+title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(""+desc);//描述
                // Shares a web card to QQ built from link, title, desc and the icon thumbnail.
                new  ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).share();
            }

            @JavascriptInterface
            public void b(){
                // Requests the QQ account profile. The outcome appears only as an authListener
                // toast.
                UMShareAPI mShareAPI = UMShareAPI.get(MainActivity.this);
                mShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, authListener);
            }

            @JavascriptInterface
            public void shareQzone(String share_json){
                // Same flow as shareQQ, but the web card goes to QZONE.
                getUMengJson(""+share_json);
                UMImage image = new UMImage(MainActivity.this, icon);//网络图片
                UMImage thumb =  new UMImage(MainActivity.this,icon);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长度宽度很小，但是很大的图片
                image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
                image.setThumb(thumb);
                UMWeb web = new UMWeb(""+link);
                web.setTitle(""+title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(""+desc);//描述
                new  ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).share();
            }
            @JavascriptInterface
            public void shareWeibo(String share_json){
                // Same flow as shareQQ, but the web card goes to SINA.
                getUMengJson(""+share_json);
                UMImage image = new UMImage(MainActivity.this, icon);//网络图片
                UMImage thumb =  new UMImage(MainActivity.this,icon);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长度宽度很小，但是很大的图片
                image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
                image.setThumb(thumb);
                UMWeb web = new UMWeb(""+link);
                web.setTitle(""+title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(""+desc);//描述
                new  ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).share();
            }
            @JavascriptInterface
            public void d(){
                // Requests the SINA account profile. The outcome appears only as an authListener
                // toast.
                UMShareAPI mShareAPI = UMShareAPI.get(MainActivity.this);
                mShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.SINA, authListener);
            }
            @JavascriptInterface
            public void shareWeChat(String share_json){
                // Same flow as shareQQ, but the web card goes to WEIXIN.
                getUMengJson(""+share_json);
                UMImage image = new UMImage(MainActivity.this, icon);//网络图片
                UMImage thumb =  new UMImage(MainActivity.this,icon);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长度宽度很小，但是很大的图片
                image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
                image.setThumb(thumb);
                UMWeb web = new UMWeb(""+link);
                web.setTitle(""+title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(""+desc);//描述
                new ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();

            }
            @JavascriptInterface
            public void shareFriend(String share_json){
                // Same flow as shareQQ, but the web card goes to WEIXIN_CIRCLE.
                getUMengJson(""+share_json);
                UMImage image = new UMImage(MainActivity.this, icon);//网络图片
                UMImage thumb =  new UMImage(MainActivity.this,icon);
                image.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩，默认为大小压缩，适合普通很大的图
                image.compressStyle = UMImage.CompressStyle.QUALITY;//质量压缩，适合长度宽度很小，但是很大的图片
                image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
                image.setThumb(thumb);
                UMWeb web = new UMWeb(""+link);
                web.setTitle(""+title);//标题
                web.setThumb(thumb);  //缩略图
                web.setDescription(""+desc);//描述
                new  ShareAction(MainActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
            }
        },"android");
        //设置页面的跳转逻辑
        homeWeb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never follows a link on its own. openLink
                // decides whether the URL loads in place or goes to an external app.
                openLink(url);
                return true;

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the launch image once a page finishes loading. Clearing the decor
                // background removes the window background that was drawn behind it.
                imageView.setVisibility(View.GONE);
                getWindow().getDecorView().setBackground(null);
                super.onPageFinished(view, url);
            }
        });
        homeWeb.setWebChromeClient(new WebChromeClient() {
            // Stores the callback and opens a system chooser for any MIME type. Returning true
            // tells the WebView that onActivityResultAboveL will answer the callback.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
                return true;
            }
        });

    }
    /**
     * Exchanges the portal token and device for an IM token and profile, posted as form
     * parameters.
     */
    private void getRongYunToken(String token, String device) {
        OkHttpUtils.post().url("http://service.corp-portal.example/api/account/auth/RongCloud/getToken").addHeader("content-type","application/json;charset=UTF-8")
                .addParams("token",token).addParams("device",device)
                .build().execute(new StringCallback() {
                    // Request failures do nothing, so isConnect stays false and launchIMTo keeps
                    // showing its "connect first" toast.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson=new Gson();
                        RyTokenBean ryTokenBean = gson.fromJson( response, RyTokenBean.class);
                        if(ryTokenBean!=null){
                            // A result of 1 is the only value that counts as success; any other
                            // response is ignored.
                            int result = ryTokenBean.getResult();
                            if(result==1){
                                RyTokenBean.DataBean data = ryTokenBean.getData();
                                if(data!=null){
                                    String token=data.getToken();//rong token

                                    String userId = data.getUserId();
                                    String uportrait = data.getUportrait();
                                    String username = data.getUsername();
                                    SharedPreferencesUtil.saveData(MainActivity.this,"owner_userId",userId);
                                    SharedPreferencesUtil.saveData(MainActivity.this,"ry_token",token);
                                    // The portrait is stored as a full URL: the upload base with
                                    // the returned relative path appended.
                                    SharedPreferencesUtil.saveData(MainActivity.this,"uportrait","http://pic.corp-portal.example/upload/"+uportrait);
                                    SharedPreferencesUtil.saveData(MainActivity.this,"username",""+username);
                                    // The fresh IM token goes directly to initRongYun; the copy
                                    // saved above is not read here.
                                    initRongYun(token);
                                }
                            }
                        }
                    }
                });
    }
    private void initRongYun(String token) {
        // Runs only when the current process name equals the package name or the literal.
        // getCurProcessName may return null, and equals on a null argument is false, so an unknown
        // process skips setup.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "com.dorvatra.modulesapp_qiye".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
                // DemoContext is set up only in the process named after the package.
                DemoContext.init(this);
            }
            connect(token);

        }
    }
    private void connect(String token) {
        // The process check is repeated through MyApplication's helper before connecting.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            //建立连接
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
 

                @Override
                public void onTokenIncorrect() {
                    // A rejected token is only logged, and isConnect stays false.
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    // The flag is set first so that launchIMTo works right away. The list fetch
                    // then supplies the names and avatars for conversations.
                    isConnect=true;
                    getListInfo();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }

    }
    /**
     * Matches this process's pid against the running app processes and returns its name. Returns
     * null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
    /**
     * 站内地址在WebView中打开，其余交给浏览器
     * @param url
     */
    private void openLink(String url){
        // Prefix test: any URL under the portal's corp app path reloads in this WebView. Every
        // other URL, including other schemes, goes to openBrowser.
        if (url.startsWith("http://mobile.corp-portal.example/android/corp/")) {
            homeWeb.loadUrl(url);
        } else {
            openBrowser(url);
        }
    }
    public void openBrowser(String url) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // The chooser opens only when some activity can handle ACTION_VIEW for this URI. Otherwise
        // the user gets a toast.
        if (i.resolveActivity(getPackageManager()) != null) {
            i.resolveActivity(getPackageManager());
            startActivity(Intent.createChooser(i, "请选择浏览器"));
        } else {
            Toast.makeText(this, "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /*
    语音识别
     */
    private void showVoiceAnimation() {
        lvAnimnation.setVisibility(View.VISIBLE);
        tvTips.setText("正在识别...");
        // A fresh AnimationDrawable is taken for each session and kept in the field, so that
        // message 1 or 2 stops this same instance.
        animDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.zhen_animation);
        imAnimation.setImageDrawable(animDrawable);
        animDrawable.start();
    }
    private void startDictation() {
            // When the recognizer was never created, message 2 hides the overlay that message 0
            // has just shown.
            checkSoIsInstallSucceed();
            if (mIat == null) {
                myHandler.sendEmptyMessage(2);
                return;
            }
        //开始识别
        yuyin_str = "";
        mIatResults.clear();
        //设置参数
            setParam();
            // The stored flag defaults to true, which takes the background path through
            // startListening. The dialog is shown only when the stored value is false.
            boolean isShowDialog = mSharedPreferences.getBoolean(
                    getString(R.string.pref_key_iat_show), true);
            if (!isShowDialog) {
                // 显示听写对话框进行语音识别
                mIatDialog.setListener(mRecognizerDialogListener);
                mIatDialog.show();
                showTip(getString(R.string.text_begin));
            } else {
                // 不显示听写对话框，会话过程显示在后台
                ret = mIat.startListening(mRecognizerListener);
                if (ret != ErrorCode.SUCCESS) {
                    showTip("听写失败,错误码：" + ret);
                }
            }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果返回键出发
            // Relies on mIatDialog being created in initData.
            if (mIatDialog.isShowing()) { //判断听写框是否显示,如果显示则关闭
                mIatDialog.dismiss();
            }
            // Back always gets consumed here: it either steps back through the page history or
            // asks for confirmation, and the default finish on back never runs.
            if (homeWeb.canGoBack()) {  //判断网页是否可以后退
                homeWeb.goBack();//逐层返回
                return true;
            } else {
                showQuiteDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    private void showQuiteDialog() {
        View layoutView= LayoutInflater.from(this).inflate(R.layout.layout_dialog_quite,null,false);
        layoutView.setBackgroundColor(Color.TRANSPARENT);
        // A new dialog is built on each call. The confirm button clears web data before finishing
        // the activity.
        quite_dialog =new AlertDialog.Builder(this).setView(layoutView).create();
        TextView no=layoutView.findViewById(R.id.tv_concle);
        TextView yes=layoutView.findViewById(R.id.tv_queren) ;
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quite_dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quite_dialog.dismiss();
                clear_webcook(); //用于退出登录和清楚cook
                finish();
            }
        });
        quite_dialog.show();
        // The width is three quarters of the screen, with the division done first in integer math:
        // 1080 becomes 1080/4 = 270, then 810. A width of 1081 also gives 810.
        quite_dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this)/4*3, ViewGroup.LayoutParams.WRAP_CONTENT);
        quite_dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }
    /**
     * 开启扫码
     */
    private void startCaptureActivityForResult() {

        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 156 is matched by the second case in onActivityResult.
        startActivityForResult(intent, 156);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                // The result goes on only while a chooser callback is still waiting.
                if (mUploadCallbackAboveL != null) {
                    if (mUploadCallbackAboveL != null) {
                        onActivityResultAboveL(requestCode, resultCode, data);
                    }
                }
                break;
            case 156:
                switch (resultCode){
                    case RESULT_OK:
                        // JSONObject.quote wraps the text in quotes and escapes it, so a"b becomes
                        // "a\"b". Quotes inside the scanned text therefore stay part of the JS
                        // string literal.
                        if(data.getStringExtra("qr_scan_result")!=null){
                            homeWeb.loadUrl("javascript:qrCodeResult("+JSONObject.quote(data.getStringExtra("qr_scan_result"))+")");
                        }
                        break;
                    case RESULT_CANCELED:
                        if(data!=null){
                            // A canceled scan is only printed to the console.
                            System.out.println("=====002=========="+data.getStringExtra("qr_scan_result"));
                        }
                        break;
                    default:
                        break;
                }
            case GO_VIDEO_CODE:
                // VideoActivity reports 888 to save a video, passing vid and jianli_id, or 618 to
                // delete one.
                if(resultCode==GO_VIDEO_CODE){
                    if(data!=null){
                        String getvid = data.getStringExtra("vid");
                        String jianli_id = data.getStringExtra("jianli_id");
                        // The page's saveVideo is called only when both values are non-empty.
                        if(!getvid.isEmpty()&&!jianli_id.isEmpty()){
                            homeWeb.loadUrl("javascript:saveVideo("+JSONObject.quote(getvid)+","+JSONObject.quote(jianli_id)+")");
                        }
                    }
                }
                if(resultCode==DELETE_VIDEO_CODE){
                    homeWeb.loadUrl("javascript:delVideo()");
                }
                default:
                    break;

        }
    }
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        // Stays null unless the result is RESULT_OK with data. Null tells the WebView the pick was
        // canceled, and the page can open the chooser again.
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // Several picked files arrive as ClipData; three picks give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string, as a single pick gives, replaces the ClipData array with a
                // one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then cleared, so a later chooser can install a new
        // one.
        mUploadCallbackAboveL.onReceiveValue(results);
        mUploadCallbackAboveL = null;
        // This path also hands the activity result to the share SDK.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    private void initData() {
        // Both objects use mInitListener. The toast is created once and reused by showTip. The
        // preferences file holds the dictation settings read by setParam and startDictation.
        mIat = SpeechRecognizer.createRecognizer(getApplicationContext(), 		//初始化识别无UI识别对象 使用SpeechRecognizer对象，可根据回调消息自定义界面；
                mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);   //初始化识别对话框  使用RecognizerDialog对象，pop出带界面的听写器
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mSharedPreferences = getSharedPreferences("com.voice.recognition",
                Context.MODE_PRIVATE);
    }
    private void checkSoIsInstallSucceed() {
        if (mIat == null) {// 识别对象创建失败时提示
            showTip("创建对象失败，请确认 libmsc.so 放置正确，且有调用 createUtility 进行初始化");
        }
    }
    /**
     * 显示toast
     */
    private void showTip(final String str) {

            // Reusing one Toast replaces the text shown on screen, so rapid messages do not queue
            // up.
            mToast.setText(str);
            mToast.show();

    }
    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Dialog results go through the same printResult as the background listener.
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            // An error hides the overlay; no text is sent to the page.
            myHandler.sendEmptyMessage(2);
        }

    };
    /**
     * Starts by clearing earlier parameters so that nothing carries over. It then applies the
     * engine, format, language, endpoint timing and punctuation, each read from the preferences
     * with a fallback default.
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // "en_us" selects English with no accent. Any other value, "mandarin" by default, selects
        // Chinese and is passed on as the accent.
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
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // The recording is written under the external storage root, which relies on the storage
        // permission requested in onResume.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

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

                myHandler.sendEmptyMessage(2);
        }
        @Override
        public void onEndOfSpeech() {
            // 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
            showTip("结束说话");
            // The overlay is hidden once speech ends, while recognition carries on. Text arrives
            // later through onResult.
            myHandler.sendEmptyMessage(1);
        }
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            printResult(results);
        }
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // Any volume reading below 20 shows a toast asking the user to speak louder.
            if(volume<20){
                showTip("请大声一些");
            }
        }
        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };
    /**
     * 语音识别结果
     */
    private void printResult(RecognizerResult results) {
        //获取返回值内容
        String text = KeDaXunFeiBean.parseIatResult(results.getResultString());

        // sn is "" when the field is missing. It stays null when the JSON fails to parse, and that
        // piece is then stored under the null key.
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A repeated sn replaces its earlier text in place, keeping its original position. Pieces
        // "1" -> 今天 and "2" -> 天气 join to 今天天气.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

         yuyin_str = resultBuffer.toString();
        if(!yuyin_str.isEmpty()){
            // Each partial result sends the whole joined text so far, quoted as a JS string.
            homeWeb.loadUrl("javascript:voiceResult("+JSONObject.quote(yuyin_str)+")");
        }
        // The overlay is hidden after every result. Later messages only stop the animation again.
        myHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed, and the recognizer is canceled and destroyed so no session runs
        // after the activity is gone.
        mIatDialog.dismiss();
        if (null != mIat) {
            // 退出时释放连接
            mIat.cancel();
            mIat.destroy();
        }
    }

    private void clear_webcook() { //清楚webview中缓存
        // Runs only from the exit dialog, just before finish. It removes cookies, detaches both
        // clients, deletes the WebView databases and clears the cache, form data and web storage.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        homeWeb.setWebChromeClient(null);
        homeWeb.setWebViewClient(null);
        homeWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        homeWeb.clearCache(true);
        homeWeb.clearFormData();
        getCacheDir().delete();
        WebStorage.getInstance().deleteAllData(); // 清空webview 本地存储数据
    }
    @Override
    protected void onPause() {
        super.onPause();
        // A visible overlay means showVoiceAnimation has run, so message 1 has an animation to
        // stop.
        if(lvAnimnation.getVisibility()==View.VISIBLE){
         myHandler.sendEmptyMessage(1);
        }
        // The exit dialog is dismissed so it does not remain showing after the activity leaves the
        // foreground.
        if(quite_dialog!=null&&quite_dialog.isShowing()){
            quite_dialog.dismiss();
        }
    }

    /**
     * 获取用户列表
     */
    private void getListInfo() {
        // Posts the stored token and device. Only a result of 1 with a non-empty list goes on to
        // setItemImageUrl.
        OkHttpUtils.post().url("http://service.corp-portal.example/api/account/sapi/iMessage/getConversationUserList").addHeader("content-type","application/json;charset=UTF-8")
                .addParams("token",app_token).addParams("device",app_device)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("------Exception--"+e);
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson=new Gson();
                RyListBean rylistbean = gson.fromJson( response, RyListBean.class);
                if(rylistbean!=null){
                    int result = rylistbean.getResult();
                    if(result==1){
                        data = rylistbean.getData();
                        if(data!=null&&data.size()>0){
                            setItemImageUrl();
                        }

                    }
                }
            }
        });
    }
    //    融云   设置列表头像
    private void setItemImageUrl() {
        // Loads the local conversations and registers the user-info provider once per
        // conversation. It then listens for unread-count changes on five conversation types.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                try {
                    // Any exception in the loop, such as one from a null list, is caught and
                    // ignored.
                    for(int i=0;i<conversations.size();i++){
                        String targetId = conversations.get(i).getTargetId();
                        setRongUserInfo(targetId);
                    }
                }catch (Exception e){

                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        Conversation.ConversationType[] conversationTypes={Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.DISCUSSION,Conversation.ConversationType.GROUP,Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE};
        // mCountListener forwards each new unread count to the page.
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
    }
    private void setRongUserInfo(String targetid) {
        if (RongIM.getInstance() != null) // true 表示缓存用户信息
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String s) {
                    UserInfo userInfo=null;
                    // The whole list is scanned, so when ids repeat the last match wins. No match
                    // returns null.
                    for (int i=0;i<data.size();i++){
                        if(s.equals(data.get(i).getTargetId())){
                            // A missing name, or the literal text "null", falls back to the target
                            // id: id 42 with name null is shown as 42.
                            if(data.get(i).getName()==null||data.get(i).getName().equals("null")){
                                userInfo= new UserInfo(data.get(i).getTargetId(), data.get(i).getTargetId()
                                        , Uri.parse("http://pic.corp-portal.example/upload/"+data.get(i).getPortrait()));
                            }else{
                                userInfo= new UserInfo(data.get(i).getTargetId(), data.get(i).getName()
                                        , Uri.parse("http://pic.corp-portal.example/upload/"+data.get(i).getPortrait()));
                            }

                        }
                    }

                    return userInfo;
                }
            }, true);

    }
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            // The count goes to the page as a quoted string: 3 becomes getMessageCount('3').
            homeWeb.loadUrl("javascript:getMessageCount('"+count+"')");
        }
    };

    /**
     * Fills the four share fields from the JSON. A null result from Gson leaves the previous
     * values in place.
     */
    private void getUMengJson(String share_json) {
        Gson gson=new Gson();
        ShareDataBean shareDataBean = gson.fromJson(share_json, ShareDataBean.class);
        if(shareDataBean!=null){
            link = shareDataBean.getLink();
            title = shareDataBean.getTitle();
            desc = shareDataBean.getDesc();
            icon = shareDataBean.getIcon();
        }
    }

    @JavascriptInterface
    public void shareQQ(String share_json){
        // Same flow as the bridge's shareQQ, using the activity as the context.
        getUMengJson(""+share_json);
        UMImage image = new UMImage(this, icon);//网络图片
        UMImage thumb =  new UMImage(this,icon);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
        image.setThumb(thumb);
        UMWeb web = new UMWeb(""+link);
        web.setTitle(""+title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(""+desc);//描述
        new  ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).share();
    }

    @JavascriptInterface
    public void b(){
        // Requests the QQ profile; the result appears as an authListener toast.
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    @JavascriptInterface
    public void shareQzone(String share_json){
        // Same flow as the bridge's shareQzone, sharing to QZONE.
        getUMengJson(""+share_json);
        UMImage image = new UMImage(this, icon);//网络图片
        UMImage thumb =  new UMImage(this,icon);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
        image.setThumb(thumb);
        UMWeb web = new UMWeb(""+link);
        web.setTitle(""+title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(""+desc);//描述
        new  ShareAction(this).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).share();
    }

    @JavascriptInterface
    public void shareWeibo(String share_json){
        // Same flow as the bridge's shareWeibo, sharing to SINA.
        getUMengJson(""+share_json);
        UMImage image = new UMImage(this, icon);//网络图片
        UMImage thumb =  new UMImage(this,icon);
        image.compressStyle = UMImage.CompressStyle.SCALE;
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        image.compressFormat = Bitmap.CompressFormat.PNG;//压缩格式设置
        image.setThumb(thumb);
        UMWeb web = new UMWeb(""+link);
        web.setTitle(""+title);//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(""+desc);//描述
        new  ShareAction(this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).share();
    }

    @JavascriptInterface
    public void d(){
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.SINA, authListener);
    }

    @JavascriptInterface
    public void shareWeChat(){
        // Unlike the bridge version, this takes no payload and requests the WEIXIN profile rather
        // than sharing.
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @JavascriptInterface
    public void shareFriend(){
        // Requests the WEIXIN_CIRCLE profile rather than sharing.
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN_CIRCLE, authListener);
    }

    /**
     * Share outcomes are shown as long toasts. An error toast includes the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MainActivity.this,"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };

    //授权回调监听
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }
        // Reports the outcome of the profile requests made by b, d, shareWeChat and shareFriend.
        // The returned data map is not used.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Toast.makeText(MainActivity.this,"成功了",Toast.LENGTH_LONG).show();
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(MainActivity.this,"失败："+t.getMessage(),Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(MainActivity.this,"取消了",Toast.LENGTH_LONG).show();
        }
    };
}
