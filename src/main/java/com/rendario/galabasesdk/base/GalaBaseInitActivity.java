/*
 * Gates the game's start behind a consent chain, optional splash screens and a one-time
 * third-party SDK setup. onCreate runs an optional reflective helper once per process, records the
 * launch intent and lets the subclass supply splash layouts. It then starts a chain of preference,
 * permission-switch, user-agreement and permission-agreement nodes followed by a runnable node.
 * That node records agreement and, on the UI thread, decides whether this instance is a duplicate,
 * then either plays the splash layouts one after another or goes straight to initGameAndSdk.
 * initGameAndSdk sets up the SDKs once per process, waits up to about 200 ms for the helper's
 * isReady, calls the subclass's initGame and finishes unless isLock is non-zero.
 */
package com.rendario.galabasesdk.base;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rendario.galabasesdk.R;
import com.rendario.galabasesdk.base.functions.GetStartWayFunction;
import com.rendario.galabasesdk.bugly.GalaBuglyManager;
import com.rendario.galabasesdk.chain.Chain;
import com.rendario.galabasesdk.chain.SimpleChain;
import com.rendario.galabasesdk.chain.impl.RunnableNode;
import com.rendario.galabasesdk.logmanageradapter.LogManagerHelper;
import com.rendario.galabasesdk.msasdk.MSAManager;
import com.rendario.galabasesdk.permission.nodes.CheckPermissionSwitchNode;
import com.rendario.galabasesdk.permission.nodes.CheckPreferencesNode;
import com.rendario.galabasesdk.permission.nodes.PermissionAgreementNode;
import com.rendario.galabasesdk.permission.nodes.UserAgreementNode;
import com.rendario.galabasesdk.sentry.GalaSentryManager;
import com.rendario.galabasesdk.topon.TopOnManager;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.dataProcessing.ClassUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.dataProcessing.PropertiesHelper;
import com.rendario.galabasesdk.utils.dataProcessing.SharedPreferenceManager;
import com.rendario.galabasesdk.utils.deviceInfo.DeviceInfoUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;
import com.rendario.galabasesdk.utils.macro.GalaContext;
import com.rendario.yidunhtp.YiDunHTPManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Subclasses supply initSplashData, initGame and the duplicate and normal hooks. isLock and
 * dealWithStartIntent let them keep this activity open or adjust the forwarded intent.
 */
public abstract class GalaBaseInitActivity extends Activity {

    /**
     * Holds the last instance that reached removeDuplicateActivityAndInitGame. Another instance
     * that finds it non-null and different is treated as a duplicate, and onDestroy resets it to
     * null.
     */
    private static Activity mInitActivity;
    /**
     * Static, so the reflective helper init in onCreate runs once per process, not once per
     * instance.
     */
    private static boolean hasInitialized = false;

    /**
     * Guards initSDK so third-party SDKs are set up once per process even if several instances
     * reach initGameAndSdk.
     */
    private static boolean hasInitSDK = false;

    //保存启动Intent，跳转时传递数据。
    private Intent savedIntent;
    /**
     * Checked in jumpToGame and at the end of the splash sequence; any non-zero value leaves this
     * activity running after initGame.
     */
    protected int isLock = 0; //使用此值控制是否finish。
    /**
     * Stays null unless setSplashLayoutIds is called. Null or empty means no splash, and the game
     * starts directly.
     */
    private int[] splashLayoutIds;
    /**
     * Per instance; makes showSplash a no-op after its first call.
     */
    private boolean hasShowSplash;
    /**
     * Replaced on every saveIntentData call, so after onNewIntent it holds the newest launch URI,
     * possibly null. baseStartActivity forwards it.
     */
    protected Uri urlIntentData = null;
    /**
     * Only the first instance in the process loads the class; later instances keep this null, so
     * their initGameAndSdk skips the readiness wait.
     */
    private Class<?> initHelperClass;

    /**
     * The reflective helper init and the application context fallback both happen before
     * super.onCreate, so they are in place before every later step here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!hasInitialized) {
            try {
                // Class.forName throws when the helper class is absent; the catch logs it and
                // hasInitialized is still set, so the lookup is not retried.
                initHelperClass = Class.forName("com.rendario.sdkbase.InitHelper");
                if (initHelperClass != null) {
                    Method initMethod = initHelperClass.getMethod("init", Activity.class);
                    initMethod.invoke(null, this);//调用初始化方法
                }
            } catch (Exception e) {
                GalaLogManager.e(e);
            }
            hasInitialized = true;
        }

        // Storing the application context rather than the activity means the static field does not
        // reference this activity after it is destroyed.
        if (GalaContext.applicationContext == null) {
            LogManagerHelper.getInstance().log(this, 2, "GalaBaseInitActivity: GalaContext.applicationContext 为 null", "GalaContext");
            GalaContext.applicationContext = this.getApplicationContext();       // Application 的上下文
        }

        Log.e("GalaLogManager", "GalaBaseInitActivity:onCreate"); //用来观察Activity生命周期。
        super.onCreate(savedInstanceState);
        // The intent is saved before the splash data and the chain, so urlIntentData and the
        // start-way info exist before any later step uses them.
        saveIntentData(getIntent());
        //获取Splash数据
        initSplashData();

        // 清理缓存文件
        FileUtil.cleanTempDirForCopyingFiles(this); //清理复制文件所用的缓存文件夹
        FileUtil.cleanExpiredGalaBaseSDKCache(this);
        // The chain is started last; everything after it, including the splash and the game start,
        // is reached through the final runnable node.
        initChain().start();
    }

    /**
     * Nodes are added in the order they are meant to run, with the runnable node last. The
     * runnable captures the chain so it can read the controller's bundle at run time.
     */
    private Chain initChain(){
        Chain chain = new SimpleChain();
        chain.addNode(new CheckPreferencesNode(this));
        chain.addNode(new CheckPermissionSwitchNode(this, false));
        chain.addNode(new UserAgreementNode(this));
        chain.addNode(new PermissionAgreementNode(this));
        chain.addNode(new RunnableNode(new Runnable(){
            @Override
            public void run() {
                // If the bundle does not already report agreements_approved, the flag is written
                // to shared preferences as true; a true value in the bundle skips the write.
                if(!chain.getController().getBundle().getBoolean("agreements_approved", false)){
                    // 记录是否同意协议
                    SharedPreferenceManager.putBoolean("agreements_approved", true, GalaBaseInitActivity.this);
                }
                // 最后，去除重复的Activity并初始化游戏。
                GalaBaseInitActivity.this.runOnUiThread(new Runnable() {
                    // runOnUiThread is used because duplicate handling, splash views and animators
                    // touch the view hierarchy.
                    @Override
                    public void run() {
                        // 最后，去除重复的Activity并初始化游戏。
                        removeDuplicateActivityAndInitGame();
                    }
                });
            }
        }));
        return chain;
    }

    /**
     * Only refreshes the saved intent and URI; no chain, splash or game start is triggered for a
     * new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        saveIntentData(intent);
    }


    @Override
    protected void onDestroy() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onDestroy");
        super.onDestroy();
        // Clearing the static reference lets the next instance count as a normal launch rather
        // than a duplicate.
        mInitActivity = null;
    }

    /**
     * Example: a URI with ?log_switch=TRUE&galalinkdata=abc turns logging on, stores abc as
     * start-way info and dispatches it to the game. A URI without query parameters only updates
     * urlIntentData.
     */
    protected void saveIntentData(Intent intent) {
        savedIntent = intent;
        Log.e("GalaLogManager", "GalaBaseInitActivity:saveIntentData");
        if (intent != null) {
            Uri intentUri = intent.getData();
            urlIntentData = intentUri;
            Log.d("GalaLogManager", "获取uri数据=" + intentUri);
            if (intentUri != null){
                String logSwitch = intentUri.getQueryParameter("log_switch");
                // Calling equalsIgnoreCase on the constant tolerates a missing parameter (null)
                // and any casing of true; other values leave the log switch unchanged.
                if("true".equalsIgnoreCase(logSwitch)){
                    GalaLogManager.setLogSwitch(true);
                    Log.i("GALA", "日志已打开");
                }

                final String intentData = intentUri.getQueryParameter("galalinkdata");
                // Empty or missing galalinkdata leaves the previously stored start-way info as it
                // was.
                if (!TextUtils.isEmpty(intentData)) {
                    Log.d("GalaLogManager", "保存uri数据=" + intentData);
                    GetStartWayFunction.setStartWayInfo(intentData);
                    // 接下来立刻告诉游戏，这回它拿到的是新的启动方式
                    GalaBaseSdkInteractionHelper.dispatchEventToGame("gala_base_start_way_callback", intentData);
                }
            }
        }
    }

    /**
     * Builds the forward intent from the target class, the saved URI and all extras of the last
     * saved intent. The subclass hook may then change it before it is started.
     */
    protected void baseStartActivity(Class<?> cls) {
        Log.e("GalaLogManager", "GalaBaseInitActivity:baseStartActivity");
        Intent newIntent = new Intent(this, cls);
        newIntent.setData(urlIntentData); // 设置data属性
        if (savedIntent != null && savedIntent.getExtras() != null) {
            newIntent.putExtras(savedIntent.getExtras());
        }
        // Called after data and extras are copied, so an override sees them and can overwrite
        // them.
        dealWithStartIntent(newIntent);
        startActivity(newIntent);
    }

    // 默认什么都不做
    protected void dealWithStartIntent(Intent intent) {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onActivityResult" + "requestCode:" + requestCode + "resultCode:" + resultCode );
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Example: on the first launch mInitActivity is null, so doWhenActivityNormal runs and
     * splashes may show. A second instance created while the first still lives sees a different
     * non-null mInitActivity, runs doWhenActivityDuplicate and skips the splash.
     */
    private void removeDuplicateActivityAndInitGame() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:removeDuplicateActivityAndInitGame");
        boolean notDuplicate = mInitActivity == null || mInitActivity.equals(this);  //重复的Activity不再显示闪屏
        if (notDuplicate) {
            doWhenActivityNormal();
        } else {
            doWhenActivityDuplicate();
        }
        // Set after the check so the current instance becomes the reference for the next one.
        mInitActivity = GalaBaseInitActivity.this;
        if(splashLayoutIds != null && splashLayoutIds.length > 0 && notDuplicate){
            showSplash();
        }else{
            initGameAndSdk();
        }
    }

    public abstract void doWhenActivityDuplicate();

    public abstract void doWhenActivityNormal();

    /**
     * Common end of both paths in initGameAndSdk: the subclass starts the game, this activity
     * finishes unless isLock is non-zero, and the fade transition is applied.
     */
    private void jumpToGame(){
        initGame();
        if(isLock == 0){
            finish();
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Layouts are shown in argument order. Calling with no arguments gives an empty array, which
     * skips the splash.
     */
    public void setSplashLayoutIds(int ...layoutIds){
        splashLayoutIds = layoutIds;
    }

    public void showSplash(){
        Log.e("GalaLogManager", "GalaBaseInitActivity:showSplash");
        if(hasShowSplash){
            return;
        }
        hasShowSplash = true;
        showSplashAnim(0);

    }

    /**
     * Runs a 2000 ms alpha animation over seven values, and the six steps divide its progress
     * evenly: the first sixth fades in, the middle holds fully visible and the last sixth fades
     * out. index must be within splashLayoutIds; with three layouts the splash lasts about 6 s
     * before initGameAndSdk.
     */
    public void showSplashAnim(final int index){
        Log.e("GalaLogManager", "GalaBaseInitActivity:showSplashAnim");
        // Inflated without a parent; its layout params come from addContentView when the animation
        // starts.
        final View layoutView = getLayoutInflater().inflate(splashLayoutIds[index], null);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layoutView, "alpha", 0f, 1f, 1f, 1f, 1f, 1f, 0.0f);
        //这个属性动画的播放期限为2秒
        objectAnimator.setDuration(2000);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                addContentView(layoutView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup root = (ViewGroup)layoutView.getParent();
                root.removeView(layoutView);
                // Example with two layouts: when index 0 ends, 0 < 1, so index 1 starts. When
                // index 1 ends, the else branch starts the game and SDKs.
                if(index < splashLayoutIds.length - 1){
                    showSplashAnim(index + 1);
                }else{
                    initGameAndSdk();

                    if(isLock == 0){
                        finish();
                    }
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Returns the first declared activity whose fully qualified name ends with findStr, or an
     * empty string when none matches or the lookup fails. For example, GameActivity matches
     * com.example.app.GameActivity; an empty findStr matches the first declared activity.
     */
    public static String getActivities(Context ctx, String findStr) {
        String findActivity = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities; //未声明Activity时为null，由下面的catch处理
            for (ActivityInfo info : activities){
                String activity = info.name;
                if(activity.endsWith(findStr)){
                    findActivity = activity;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("GalaLogManager", GalaLogManager.getThrowableStackTrace(e));
        }
        return findActivity;
    }

    public abstract void initGame();
    public abstract void initSplashData();
    /**
     * Shared end point of the splash and no-splash paths.
     */
    private void initGameAndSdk(){
        Log.e("GalaLogManager", "GalaBaseInitActivity:initGameAndSdk");
        DeviceInfoUtil.getAndroidID(this);
        initSDK();
        Method initIsReadyMethod = null;
        if(initHelperClass != null){
            try {
                // Looked up only when this instance loaded the helper class.
                initIsReadyMethod = initHelperClass.getMethod("isReady");
            } catch (NoSuchMethodException e) {
                GalaLogManager.e(e);
            }
        }
        final Method isReadyMethod = initIsReadyMethod;
        if(isReadyMethod == null){
            //没有或出错，不用做延迟判断
            jumpToGame();
        }else{
            // The 200 ms limit is measured from here, not from launch.
            final long startTimeMillis = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            // The first check is posted rather than run inline, and each retry re-posts this same
            // runnable 10 ms later.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: if isReady first returns true on the check at about 30 ms, the game
                    // starts then. If it never does, the first check at or past 200 ms jumps
                    // anyway, so the wait is bounded near 200 ms plus one interval.
                    if(System.currentTimeMillis() - startTimeMillis >= 200){
                        //超时，则直接跳转游戏。
                        jumpToGame();
                    }else{
                        // A null result, a non-Boolean result or a failed invoke all count as not
                        // ready, so polling continues until the timeout.
                        boolean startSuccess = false;
                        try {
                            Object res = isReadyMethod.invoke(null);
                            if(res != null){
                                startSuccess = (boolean) res;
                            }
                        } catch (Exception e) {
                            GalaLogManager.e(e);
                        }
                        if(startSuccess){
                            jumpToGame();
                        }else{
                            handler.postDelayed(this, 10);
                        }
                    }
                }
            });
        }
    }


    /**
     * 所有第三方SDK的初始化在这里进行，只执行一次
     */
    private void initSDK() {
        // Order: MSA device IDs, the base and trace SDKs, TopOn, the yidunhtp module, then crash
        // reporting. Each optional module is called only when its manager class is present at run
        // time.
        if(hasInitSDK){
            return;
        }
        hasInitSDK = true;

        Log.e("GalaLogManager", "GalaBaseInitActivity:initSDK");
        GalaLogManager.LogD("----第三方SDK初始化 start----");

        //初始化MSA
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.msasdk.MSAManager")){
            MSAManager.getInstance().GetDeviceIds(this, null);
        }
        // 初始化基础SDK
        GalaBaseSdkConfig.getInstance().init(getApplication());// 基础SDK初始化
        GalaBaseSdkConfig.getInstance().initTraceSdk(getApplication());
        // 初始化TOP ON
        if (ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.topon.TopOnManager")) {
            TopOnManager.getInstance().init(this);
        }
        // 初始化yidunhtp
        if (ClassUtil.checkIfExistsClass("com.rendario.yidunhtp.YiDunHTPManager")){
            YiDunHTPManager.getInstance().init(getApplication()); // yidunhtp初始化
        }

        // Bugly 和 Sentry 同时存在时的智能路由
        boolean hasBugly = ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.bugly.GalaBuglyManager");
        boolean hasSentry = ClassUtil.checkIfExistsClass("com.rendario.galabasesdk.sentry.GalaSentryManager");

        // Routing applies only when both crash reporters are present. A stored crashReportProduct
        // wins, then the deadline config, otherwise both start. A crashReportProduct other than
        // sentry or bugly, ignoring case, starts neither.
        if (hasBugly && hasSentry) {
            // 优先级1：检查 crashReportProduct
            String crashReportProduct = SharedPreferenceManager.getString("crashReportProduct", "", this);
            if (!TextUtils.isEmpty(crashReportProduct)) {
                GalaLogManager.LogD("根据 crashReportProduct 配置初始化崩溃上报: " + crashReportProduct);

                if ("sentry".equalsIgnoreCase(crashReportProduct)) {
                    GalaSentryManager.init(this);
                } else if ("bugly".equalsIgnoreCase(crashReportProduct)) {
                    GalaBuglyManager.init(getApplication());
                }
            } else {
                // 优先级2：检查 gala_base_bugly_deadline_time
                String deadlineTimeStr = PropertiesHelper.getSdkConfig(this).getString("gala_base_bugly_deadline_time");

                if (!TextUtils.isEmpty(deadlineTimeStr)) {
                    // 尝试解析截止时间
                    long deadlineTime = parseBuglyDeadlineTime(deadlineTimeStr);

                    // parseBuglyDeadlineTime returns -1 on failure, so a non-positive value means
                    // the string could not be read.
                    if (deadlineTime > 0) {
                        if (System.currentTimeMillis() > deadlineTime) {
                            // 超过截止时间，只初始化Sentry
                            GalaLogManager.LogD("Bugly 已过截止时间（" + deadlineTimeStr + "），只初始化 Sentry");
                            GalaSentryManager.init(this);
                        } else {
                            // 未超过截止时间，初始化Bugly
                            GalaLogManager.LogD("Bugly 未过截止时间（" + deadlineTimeStr + "），初始化 Bugly ");
                            GalaBuglyManager.init(getApplication());
                        }
                    } else {
                        GalaLogManager.LogE("解析 gala_base_bugly_deadline_time 失败（" + deadlineTimeStr + "），按默认配置初始化");
                        GalaBuglyManager.init(getApplication());
                        GalaSentryManager.init(this);
                    }
                } else {
                    // 优先级3：都没有配置，默认初始化两个
                    GalaLogManager.LogD("未配置崩溃上报开关，按默认配置初始化 Bugly 和 Sentry");
                    GalaBuglyManager.init(getApplication());
                    GalaSentryManager.init(this);
                }
            }
        } else {
            // 只有一个存在，或者都不存在。直接调用即可
            if (hasBugly) {
                GalaBuglyManager.init(getApplication());
            }
            if (hasSentry) {
                GalaSentryManager.init(this);
            }
        }
        GalaLogManager.LogD("----第三方SDK初始化 end----");
    }

    // 用来观察Activity生命周期。
    @Override
    protected void onStart() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onRestart");
        super.onRestart();
    }

    @Override
    protected void onResume() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onPause");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.e("GalaLogManager", "GalaBaseInitActivity:onStop");
        super.onStop();
    }

    /**
     * 解析Bugly截止时间配置
     *
     * 支持多种格式：
     * 1. 毫秒级时间戳（字符串）
     * 2. 日期时间格式："yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm"、"yyyy-MM-dd"
     * 3. 斜杠格式："yyyy/MM/dd HH:mm:ss"、"yyyy/MM/dd HH:mm"、"yyyy/MM/dd"
     *
     * @param deadlineTimeStr 配置的截止时间字符串
     * @return 时间戳（毫秒），如果解析失败返回 -1
     */
    private long parseBuglyDeadlineTime(String deadlineTimeStr) {
        // Empty input returns -1 before any parsing. Otherwise surrounding whitespace is trimmed
        // before both the number attempt and the date attempts.
        if (TextUtils.isEmpty(deadlineTimeStr)) {
            return -1;
        }

        deadlineTimeStr = deadlineTimeStr.trim();

        // 1. 尝试解析为毫秒级时间戳（纯数字）
        try {
            // A number outside the range below is not rejected at once; it falls through to the
            // date patterns.
            long timestamp = Long.parseLong(deadlineTimeStr);
            // 验证时间戳合理性（2020年1月1日到2050年12月31日之间）
            if (timestamp >= 1577808000000L && timestamp <= 2556115199000L) {
                return timestamp;
            }
        } catch (NumberFormatException ignored) {
            // 不是时间戳，继续尝试其他格式
        }

        // 2. 尝试解析 "yyyy-MM-dd HH:mm:ss" 格式
        SimpleDateFormat sdfWithTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // 3. 尝试解析 "yyyy-MM-dd HH:mm" 格式
        SimpleDateFormat sdfWithMinute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // 4. 尝试解析 "yyyy-MM-dd" 格式（仅日期）
        SimpleDateFormat sdfDateOnly = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // 5. 尝试使用斜杠格式 "yyyy/MM/dd HH:mm:ss"
        SimpleDateFormat sdfWithTimeSlash = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        // 6. 尝试使用斜杠格式 "yyyy/MM/dd HH:mm"
        SimpleDateFormat sdfWithMinuteSlash = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        // 7. 尝试使用斜杠格式 "yyyy/MM/dd"
        SimpleDateFormat sdfDateOnlySlash = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());

        // 按优先级尝试解析
        SimpleDateFormat[] formats = {sdfWithTime, sdfWithMinute, sdfDateOnly,
                sdfWithTimeSlash, sdfWithMinuteSlash, sdfDateOnlySlash};

        // Patterns go longest first, because SimpleDateFormat.parse reads from the start of the
        // string and may ignore trailing text. Trying the date-only pattern first would cut off
        // the time. A string that does not fit a pattern throws, and the next pattern is tried.
        for (SimpleDateFormat sdf : formats) {
            try {
                Date date = sdf.parse(deadlineTimeStr);
                if (date != null) {
                    long timestamp = date.getTime();
                    // 如果是仅日期格式，将时间调整为当天的最后一毫秒（23:59:59.999）
                    if (deadlineTimeStr.indexOf(':') == -1) {
                        timestamp = timestamp + (24 * 60 * 60 * 1000 - 1);
                    }
                    GalaLogManager.LogI("成功解析 Bugly 截止时间: " + deadlineTimeStr + " -> " + timestamp);
                    return timestamp;
                }
            } catch (Exception ignored) {
                // 继续尝试下一个格式
            }
        }

        // 所有格式都解析失败
        GalaLogManager.LogE("无法解析 Bugly 截止时间: " + deadlineTimeStr);
        return -1;
    }

}
