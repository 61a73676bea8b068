/*
 * Stand-in for the Egret Native engine, which is not rebuilt here: it renders nothing and runs no
 * script. It keeps the external interfaces that the shell registers, lets the game script's side
 * call them by name (callFromScript), and writes to standard output what the shell sends to the
 * script and what it asks of the engine.
 */
package org.egret.egretnativeandroid;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    /** The engine created last: the one that the game script's side talks to. */
    public static EgretNativeAndroid current;

    public final Config config = new Config();
    private final Context context;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootFrameLayout;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean useCutout;
        public boolean immersiveMode;
    }

    public EgretNativeAndroid(Context context) {
        this.context = context;
        current = this;
    }

    /** True when the device reports OpenGL ES 2.0 or later. */
    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    /** What the game script's external-interface call does; false when no interface has the name. */
    public boolean callFromScript(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = interfaces.get(name);
        if (nativeInterface == null) {
            return false;
        }
        nativeInterface.callback(message);
        return true;
    }

    public boolean initialize(String gameUrl) {
        report("initialize " + gameUrl);
        rootFrameLayout = new FrameLayout(context);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    /** A message from the shell to the game script. */
    public void callExternalInterface(String method, String data) {
        report("to script: " + method + " " + data);
    }

    public void pause() {
        report("pause");
    }

    public void resume() {
        report("resume");
    }

    public void exitGame() {
        report("exitGame");
    }

    private static void report(String what) {
        System.out.println("[engine] " + what);
    }
}
