/*
 * Static facade that configures and starts crash, ANR, block, native-crash and behavior monitoring
 * in an Android app. Settings live in one shared static AgentConfig and in static fields of
 * AgentSettings, BlockConfig and Logger, so most setters are static and are read later by the
 * component they configure. An instance exists only for the builder chain: withApplicationToken
 * stores the token, the fluent setters return this, and start(Application) stores the Application,
 * initialises the crash manager, collectors and crash handler, then uploads saved records. The
 * static methods that pass mApplication along (block catch, native handler, ANR resume, uploads)
 * expect start to have run first.
 */
package com.baidu.xray.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.xray.agent.collector.ActivityCollector;
import com.baidu.xray.agent.collector.AppLifeCollector;
import com.baidu.xray.agent.collector.BehaviorCollector;
import com.baidu.xray.agent.collector.CpuCollector;
import com.baidu.xray.agent.collector.DeviceCollector;
import com.baidu.xray.agent.collector.MemoryCollector;
import com.baidu.xray.agent.collector.NetworkCollector;
import com.baidu.xray.agent.collector.StorageCollector;
import com.baidu.xray.agent.collector.ThreadCollector;
import com.baidu.xray.agent.collector.UrlCollector;
import com.baidu.xray.agent.crab.CrabManager;
import com.baidu.xray.agent.crab.CrabReporter;
import com.baidu.xray.agent.crab.OnAnrCrashListener;
import com.baidu.xray.agent.crab.OnCrashExceedListener;
import com.baidu.xray.agent.crab.anr.AnrCollector;
import com.baidu.xray.agent.crab.block.BlockConfig;
import com.baidu.xray.agent.crab.block.BlockMonitor;
import com.baidu.xray.agent.crab.block.BlockSampler;
import com.baidu.xray.agent.crab.crash.CrashHandler;
import com.baidu.xray.agent.crab.crash.NativeCrashHandler;
import com.baidu.xray.agent.lifecycle.state.AppLifecycleTracker;
import com.baidu.xray.agent.record.LogUploader;
import com.baidu.xray.agent.record.RecordManager;
import com.baidu.xray.agent.record.event.CustomEvent;
import com.baidu.xray.agent.store.RecordStore;
import com.baidu.xray.agent.util.Logger;

import java.util.HashMap;

public class XraySDK {
    public static final String SDK_VERSION = "4.0.0";

    /**
     * Logger levels; setEnableLog maps true to LOG_DEBUG and false to LOG_CLOSE, while
     * setLogcatLevel accepts any int.
     */
    public static final int LOG_DEBUG = 1;
    public static final int LOG_INFO = 2;
    public static final int LOG_WARN = 3;
    public static final int LOG_ERROR = 4;
    public static final int LOG_CLOSE = 5;

    /**
     * Starts as "/sdcard" and is replaced by the app's private files directory once start passes
     * its guards, so anything read before start sees the default.
     */
    public static String FILE_PATH = "/sdcard";

    /**
     * Cache that getRewriterVersion overwrites on every call.
     */
    private static String rewriterVersion;

    /**
     * Set only at the end of a start that ran to completion and never cleared in this class, so
     * the initialisation below runs at most once.
     */
    private static boolean isStarted = false;

    /**
     * One configuration shared by every instance and every static setter; building an XraySDK only
     * changes its token.
     */
    private static final AgentConfig agentConfiguration = new AgentConfig();

    /**
     * Filled from Process.myPid in start and stays 0 until then.
     */
    public static int CURRENT_PID;

    public static String NDK_VERSION = "-1";

    /**
     * Holds the Application from the latest start call, even a null one.
     */
    private static Application mApplication;
    
    /**
     * Each construction writes the token into the shared config, so the last builder created
     * decides the token.
     */
    private XraySDK(String token) {
        agentConfiguration.setToken(token);
    }

    public static XraySDK withApplicationToken(String token) {
        return new XraySDK(token);
    }

    public static AgentConfig getAgentConfig() {
        return agentConfiguration;
    }

    /**
     * mApplication is overwritten before the guards, so even a repeated or null call replaces it.
     * isStarted is shared by all instances, so the guard stops a second start on any object.
     */
    public void start(Application context) {
        // The timing covers the whole initialisation and is logged at the end.
        long start = System.currentTimeMillis();
        mApplication = context;
        Logger.info("Xray start version = " + SDK_VERSION);
        if (isStarted) {
            Logger.info("Xray is already running.");
            return;
        }
        if (context == null) {
            Logger.info("Context is null.");
            return;
        }

        // FILE_PATH is redirected before the managers and collectors below are initialised.
        FILE_PATH = mApplication.getFilesDir().getAbsolutePath();
        CURRENT_PID = android.os.Process.myPid();

        // Order is crash manager, collectors, then the Java crash handler; the record manager
        // follows only when a rewriter version is reported.
        CrabManager.init(context);
        initCollector(context);
        CrashHandler.getInstance().init(context);
        if (getRewriterVersion() != null) {
            Logger.info("Xray is enabled. Rewriter version is " + getRewriterVersion());
            RecordManager.getInstance().init(context);
        }
        // The tracker is built for its constructor's effects; no reference is kept.
        new AppLifecycleTracker(context);
        uploadRecord(context);
        // Set after the upload, so an exception thrown by any step above leaves isStarted false
        // and a later start call runs everything again.
        isStarted = true;

        long costs = System.currentTimeMillis() - start;
        Logger.info("Xray init costs: " + costs);
    }

    /**
     * Collectors start in a fixed order; the ANR collector starts only if the ANR flag is on at
     * this moment, so closeAnrHandler must be called on the builder before start to skip it.
     */
    private void initCollector(Context context) {
        DeviceCollector.init(context);
        MemoryCollector.init(context);
        CpuCollector.init(context);
        NetworkCollector.init(context);
        StorageCollector.init(context);
        ActivityCollector.init(context);
        ThreadCollector.init(context);
        if (getAgentConfig().getCrabConfig().isAnrEnabled()) {
            Logger.info("Anr Monitor is enabled.");
            AnrCollector.init(context);
        }
    }

    /**
     * 设置每天上传的ANR上限
     *
     * @param limit
     *            1天上限
     */
    public static void setUploadLimitOfAnrInOneday(int limit) {
        agentConfiguration.getCrabConfig().setUploadLimitOfAnr(limit);
    }

    /**
     * 设置每天上传的CRASH上限
     *
     * @param limit
     *            1天上限
     */
    public static void setUploadLimitOfCrashInOneday(int limit) {
        agentConfiguration.getCrabConfig().setUploadLimitOfCrash(limit);
    }

    /**
     * 设置每天上传的同一个CRASH上限
     *
     * @param limit
     *            1天上限
     */
    public static void setUploadLimitOfSameCrashInOneday(int limit) {
        agentConfiguration.getCrabConfig().setUploadLimitOfSameCrash(limit);
    }

    public static void setIsOnline(boolean isOnline) {
        agentConfiguration.getCrabConfig().setIsOnline(isOnline);
    }

    public static void setChannel(String channel) {
        if (channel != null && channel.length() > 0) {
            agentConfiguration.getCrabConfig().setChannel(channel);
        }
    }

    public static void setLogcatLineCount(int count) {
        // Caps the count at 1000: a request of 5000 logs a warning and stores 1000, while 0 or
        // negative values pass through unchanged.
        int limitLogcatCount = 1000;
        if (count > limitLogcatCount) {
            Logger.warn("强烈建议logcat最大行数小于" + limitLogcatCount + "！");
            agentConfiguration.getCrabConfig().setLogcatLineCount(limitLogcatCount);
        } else {
            agentConfiguration.getCrabConfig().setLogcatLineCount(count);
        }

        // The stored, already capped count is also pushed to the native crash handler when one
        // exists.
        if (NativeCrashHandler.getInstance() != null) {
            NativeCrashHandler.getInstance().setLogcatLineCount(
                    agentConfiguration.getCrabConfig().getLogcatLineCount());
        }
    }

    public static void setBlockThreshold(int threshold) {
        // Floor of 1000 ms: a request of 300 logs an error and stores 1000; the value goes
        // straight into the static BlockConfig rather than the shared config.
        final int leastThreshold = 1000;
        if (threshold < leastThreshold) {
            Logger.error("You Are Strongly Recommended To Set Threshold Not Less Than "
                    + leastThreshold + "ms!!");
            BlockConfig.threshold = leastThreshold;
        } else {
            BlockConfig.threshold = threshold;
        }
    }

    public static void insertCustomLog(String log) {
        // Null and empty strings are rejected; whitespace-only text is still saved.
        if (TextUtils.isEmpty(log)) {
            Logger.error("The event is empty! Nothing will be done!");
            return;
        }

        // Events are stored under the "custom" category only while log recording is enabled.
        if (agentConfiguration.isLogRecordEnabled()) {
            RecordStore.save(
                    new CustomEvent(
                            System.currentTimeMillis(),
                            log),
                    "custom");
        } else {
            Logger.w("XRAY", "Log Record is disabled !!");
        }

    }

    public static void startUploadLog() {
        startUploadLog(null);
    }

    public static void startUploadLog(String description) {
        String realDesp;
        // Null becomes an empty description and other text is trimmed; it is stored before the
        // enabled check, so it changes even when no upload starts.
        if (description == null) {
            realDesp = "";
        } else {
            realDesp = description.trim();
        }
        AgentSettings.uploadDescription = realDesp;

        if (agentConfiguration.isLogRecordEnabled()) {
            LogUploader.getInstance().upload();
        } else {
            Logger.w("XRAY", "Log Record is disabled !!");
        }
    }

    public static void appLife() {
        // The upload block flag is cleared before the collector and reporter are notified.
        agentConfiguration.setLogUploadBlocked(false);
        AppLifeCollector.onAppLife();
        CrabReporter.appLife();
    }

    public static void setAppVersionName(String appVersionName) {
        if (TextUtils.isEmpty(appVersionName)) {
            Logger.error("The appVN is empty! Nothing will be done!");
            return;
        }

        agentConfiguration.setAppVersionName(appVersionName);
    }

    public static void setSendPrivacyInformation(boolean needIt) {
        agentConfiguration.getCrabConfig().setSendPrivacyInformation(needIt);
    }

    public static void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            Logger.error("The userId is empty! Nothing will be set!");
            return;
        }
        agentConfiguration.setUserId(userId);
    }

    public static void setUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            Logger.error("The userName is empty! Nothing will be set!");
            return;
        }
        agentConfiguration.setUserName(userName);
    }

    public static void setUsersCustomKV(String key, String value) {
        agentConfiguration.getCrabConfig().putUsersCustomKV(key, value);
    }

    public static void setUsersCustomKV(HashMap<String, String> custom) {
        agentConfiguration.getCrabConfig().setUsersCustomKV(custom);
    }

    public static void enableBlockCatch(int overNum) {
        // Works only on API 16 or newer; the daily limit is saved first, then CrabManager decides
        // whether the monitor and sampler start, both using the Application stored by start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setUploadLimitOfBlockInOneday(overNum);
            if (CrabManager.isBlockCatchEnabled()) {
                Logger.info("Block Monitor is enabled.");
                BlockMonitor.init(mApplication).start();
                BlockSampler.getInstance(mApplication).start();
            }
        } else {
            Logger.error("ERROR! BlockCatch only can be enabled when SDK_INT >= 16");
        }
    }

    public static void enableBlockCatch(int overNum,
            boolean enableCollectThread) {
        // The thread-collection flag is set before delegating, so it is kept even when block catch
        // does not start.
        agentConfiguration.getCrabConfig()
                .setCollectThreadEnabled(enableCollectThread);
        enableBlockCatch(overNum);
    }

    public static void disableBlockCatch() {
        // Monitor and sampler are stopped only when a monitor instance exists; otherwise it just
        // logs.
        if (BlockMonitor.getInstance() != null) {
            BlockMonitor.getInstance().stop();
            BlockSampler.getInstance(mApplication).stop();
        } else {
            Logger.error("Block Monitor has never been enabled!");
        }
    }

    public static void setUrlRecordLimit(int maxNum) {
        agentConfiguration.getCrabConfig().setUrlRecordLimit(maxNum);
    }

    public static void setBehaviorRecordLimit(int maxNum) {
        agentConfiguration.getCrabConfig().setBehaviorRecordLimit(maxNum);
    }

    private static void setUploadLimitOfBlockInOneday(int limit) {
        agentConfiguration.getCrabConfig().setUploadLimitOfBlock(limit);
    }

    public static void setCollectScreenshot(boolean isCollect) {
        agentConfiguration.getCrabConfig().setCollectScreenshot(isCollect);
    }

    public static void setOnAnrCrashListener(
            OnAnrCrashListener onAnrCrashListener) {
        agentConfiguration.getCrabConfig().setOnAnrCrashListener(onAnrCrashListener);
    }

    public static void openNativeCrashHandler() {
        // The two open methods differ only in this flag, which is set before the handler is
        // opened.
        agentConfiguration.getCrabConfig().setNativeCrashSysCatched(false);
        initUploadNative();
    }

    public static void openNativeCrashHandlerWithSysCatched() {
        agentConfiguration.getCrabConfig().setNativeCrashSysCatched(true);
        initUploadNative();
    }

    private static void initUploadNative() {
        Logger.info("Native Crash Monitor is enabled.");
        // The native handler is initialised with the Application stored by start, then its upload
        // path is set up.
        NativeCrashHandler.init(mApplication).open();
        CrabReporter.initNativeUpload(mApplication);
    }

    public static void setEnableLog(boolean enableLog) {
        Logger.logLevel = enableLog ? LOG_DEBUG : LOG_CLOSE;
    }

    public static void behaviorRecordEvent(MotionEvent event, Activity activity) {
        // Same call as dispatchTouchEvent; both forward to the behavior collector.
        BehaviorCollector.dispatchTouchEvent(
                event,
                activity);
    }

    public static void dispatchTouchEvent(MotionEvent event, Activity activity) {
        BehaviorCollector.dispatchTouchEvent(
                event,
                activity);
    }

    public static void urlRecordEvent(MotionEvent event, Activity activity) {
        UrlCollector.urlRecordEvent(event, activity);
    }

    public static void resumeAnrWatchThread() {
        // With a watch thread and ANR paused, it re-enables the flag and starts a new Thread that
        // uses the old one as its Runnable; if ANR is already enabled it only warns; with no
        // thread it reinitialises the collector; exceptions are logged, not thrown.
        try {
            Thread curAnrWatchThread = AnrCollector.getWatchThread();
            if (curAnrWatchThread != null) {
                if (!agentConfiguration.getCrabConfig().isAnrEnabled()) {
                    agentConfiguration.getCrabConfig().setAnrEnabled(true);
                    Thread newWatchThread =
                            new Thread(curAnrWatchThread);
                    newWatchThread.start();
                } else {
                    Logger.warn("ANR watch thread is running");
                }
            } else {
                AnrCollector.init(mApplication);
                Logger.debug("ANR watch thread is null, init anrCollector again");
            }
        } catch (Exception ex) {
            Logger.logException("resumeAnrWatchThread->Exception", ex);
        }
    }

    public static void pauseAnrWatchThread() {
        // Only clears the flag; resumeAnrWatchThread checks this flag to decide whether to start a
        // new watch thread.
        agentConfiguration.getCrabConfig().setAnrEnabled(false);
    }

    public XraySDK setHacPath(String path) {
        // Null or empty paths are ignored; the builder is returned either way.
        if (TextUtils.isEmpty(path)) {
            Logger.error("The hacPath is empty! Nothing will be set!");
            return this;
        }
        AgentSettings.hacPath = path;
        return this;
    }

    public static void setUploadCrashOnlyWifi(boolean onlyWifi) {
        agentConfiguration.getCrabConfig().setUploadCrashOnlyWifi(onlyWifi);
    }

    public static void uploadCrash(Throwable e) {
        // Does nothing before start has stored an Application, or when e is null.
        if (mApplication != null) {
            if (e == null) {
                return;
            }
            CrabReporter.uploadCrash(mApplication, e);
        }
    }

    public static void uploadException(Throwable e) {
        if (e != null) {
            if (mApplication == null) {
                return;
            }
            CrabReporter.uploadException(mApplication, e);
        }

    }

    private void uploadRecord(Context context) {
        // CrabManager decides whether stored records are due for upload.
        if (CrabManager.shouldUploadRecord()) {
            CrabReporter.uploadRecord(true, context);
        }
    }

    public XraySDK setUploadImmediately(boolean upload) {
        agentConfiguration.getCrabConfig().setUploadImmediately(upload);
        return this;
    }

    public XraySDK setOnCrashExceedListener(int overNum,
            OnCrashExceedListener listener) {
        // Threshold and listener are stored together; overNum is not range-checked.
        agentConfiguration.getCrabConfig().setCrashExceedLimit(overNum);
        agentConfiguration.getCrabConfig().setOnCrashExceedListener(listener);
        return this;
    }

    public XraySDK closeAnrHandler() {
        // Same flag as pauseAnrWatchThread, but chainable so it can be set before start.
        agentConfiguration.getCrabConfig().setAnrEnabled(false);
        return this;
    }

    public XraySDK setLogcatLevel(int level) {
        Logger.logLevel = level;
        return this;
    }

    public XraySDK setOfflineMode(boolean isOfflineMode) {
        // Switches the shared server address between two fixed endpoints; the setting is global,
        // not per instance.
        AgentSettings.serverUrl = isOfflineMode ? "http://offline-collector.example:8111" :
                "https://collector.example";
        return this;
    }

    public XraySDK setCuid(String cuid) {
        if (TextUtils.isEmpty(cuid)) {
            Logger.error("The cuid is empty! Nothing will be set!");
            return this;
        }
        agentConfiguration.setCuid(cuid);
        return this;
    }

    public static String getRewriterVersion() {
        // Assigns a fixed value on every call, so the result is never null and start always
        // initialises the record manager.
        rewriterVersion = "4.0";
        return rewriterVersion;
    }
}
