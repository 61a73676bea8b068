/*
 * Hosts the Egret native runtime. onCreate stores the static instance, starts the channel SDK,
 * configures the engine, starts it on the game URL and lays a LoadingView over the engine's root
 * layout. ChannelHelper.initSDK passes MainActivity.instance to PelvitoSDK.Init, so instance has
 * to be set first. setExternalInterfaces registers named handlers that the JavaScript game calls,
 * and most of them forward to ChannelHelper or update the loading overlay. sendMsgToJs carries
 * messages in the other direction. getChannel takes a channel name from the APK's entry names and
 * caches it in a static field.
 */
package com.calnebex.game;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    /**
     * ChannelHelper and the GetNativeInfo handler reach the activity through this field; it is
     * null until the first onCreate, and each newly created activity overwrites it.
     */
    public static MainActivity instance;
    private final String TAG = "EgretNative ";
    private EgretNativeAndroid nativeAndroid;
    private LoadingView loadingView;

    /**
     * Cache for getChannel; once it is non-null, the APK is not scanned again while the process
     * lives.
     */
    private static String channel = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        ChannelHelper.initSDK();

        nativeAndroid = new EgretNativeAndroid(this);

        // The check only shows a warning, and the code still goes on to initialize.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.",
                    Toast.LENGTH_LONG).show();
        }

        /**
         * Config EgretNative engine.
         * 配置白鹭引擎。
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.useCutout = true;
        nativeAndroid.config.immersiveMode = true;

        /**
         * Set custom external interfaces.
         * 设置自定义外部接口。
         */
        setExternalInterfaces();

        // On failure the method returns before setContentView, so neither the engine view, the
        // loading overlay nor the UI visibility listener is installed.
        if (!nativeAndroid.initialize(Config.gameUrl)) {
            Toast.makeText(this, "Initialize native failed.",
                    Toast.LENGTH_LONG).show();
            return;
        }

        setContentView(nativeAndroid.getRootFrameLayout());
        // Added after the engine root becomes the content view, so the overlay is drawn on top of
        // it until JavaScript calls loadJsFinish.
        loadingView = new LoadingView(this);
        nativeAndroid.getRootFrameLayout().addView(loadingView);

        /**
         * Add onSystemUiVisibilityChangeListener to ensure immersive mode is enable.
         * 添加onSystemUiVisibilityChangeListener以确保沉浸式全屏有效。
         */
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Inside this branch the ternary below always picks HIDE_NAVIGATION.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    View decorView = getWindow().getDecorView();
                    // Starts from the current flags and ORs in the immersive ones, so flags that
                    // are already set are kept; this runs on every visibility change, so the flags
                    // are applied again whenever the system changes them.
                    int uiOptions = decorView.getSystemUiVisibility();
                    uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    uiOptions |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * 获取渠道信息
     *
     * @param context 上下文
     * @return 渠道
     */
    public static String getChannel(Context context) {
        // Scans the installed APK's entries and takes the first whose name contains
        // "META-INF/channel_"; replace then strips every occurrence of that marker, so the entry
        // "META-INF/channel_abc" gives "abc".
        if (channel != null) {
            return channel;
        } else {
            // 获取apk包的信息
            ApplicationInfo appinfo = context.getApplicationInfo();
            // 获取 sourceDir键对应的值，即apk包的路径
            String sourceDir = appinfo.sourceDir;
            // Declared outside the try so that finally can close the file even when enumeration
            // throws; it stays null if opening failed.
            ZipFile zipfile = null;
            try {
                zipfile = new ZipFile(sourceDir);
                Enumeration<? extends ZipEntry> entries = zipfile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.contains("META-INF/channel_")) {
                        channel = entryName.replace("META-INF/channel_", "");
                        break;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Covers three cases: no matching entry, an unreadable APK, and an entry named exactly
            // "META-INF/channel_", whose stripped name is empty. Each of these stores the fixed
            // default, so later calls return it without scanning.
            if (channel == null || channel.length() <= 0) {
                channel = "xiaoliangkou";
            }
            return channel;
        }
    }

    private void setExternalInterfaces()
    {
        /**
         * Interface to show the progress while loading.
         * 显示加载进度接口。
         */
        nativeAndroid.setExternalInterface("loadingJs", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {

                // The text from JavaScript replaces the overlay text as is.
                loadingView.showMessage(message);
            }
        });


        nativeAndroid.setExternalInterface("loadJsFinish", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // After removal the field still holds the detached view, so later loadingJs calls
                // change its text but nothing is shown.
                nativeAndroid.getRootFrameLayout().removeView(loadingView);
            }
        });


        nativeAndroid.setExternalInterface("GetNativeInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The incoming message is ignored, and the reply has the form version&&0; for
                // example, version 1.2.0 is sent as "1.2.0&&0" under SendNativeInfo.
                String appVersion = CoderTools.getBundleVersion(MainActivity.instance);
                String IsiPX = "0";

                String VersionStr = appVersion + "&&" + IsiPX;

                sendMsgToJs("SendNativeInfo", VersionStr);
            }
        });

        nativeAndroid.setExternalInterface("NativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The message is ignored, and the login result arrives later through the SDK's
                // onLogin, which sends NativeLoginCalback.
                ChannelHelper.login();
            }
        });

        nativeAndroid.setExternalInterface("NativePay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // The raw comma-separated string is passed on unchanged; ChannelHelper.pay sets
                // the required field count.
                ChannelHelper.pay(message);
            }
        });
        nativeAndroid.setExternalInterface("NativeSubmit", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ChannelHelper.submitExtendData(message);
            }
        });
        nativeAndroid.setExternalInterface("NativeSetData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ChannelHelper.setData(message);
            }
        });

        nativeAndroid.setExternalInterface("NativeEndGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // Stops the engine and then ends the whole process with status 0, so lifecycle
                // callbacks such as onDestroy may not run afterwards.
                nativeAndroid.exitGame();
                System.exit(0);
            }
        });

        nativeAndroid.setExternalInterface("NativeLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ChannelHelper.logout();
            }
        });
    }

    /**
     * 发送指令到JS
     * @param method 指令
     * @param data 数据
     */
    public void sendMsgToJs(final String method, final String data){
        // Uses the nativeAndroid created in onCreate; method must match a name the JavaScript side
        // listens for, such as SendNativeInfo or NativeLoginCalback.
        nativeAndroid.callExternalInterface(method, data);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
        // Pauses the engine together with the activity, and onResume below restarts it.
        nativeAndroid.pause();
    }

    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Key events get the default Activity handling, so Back is not routed to the game.
        return super.onKeyDown(keyCode, keyEvent);
    }
}
