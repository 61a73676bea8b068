/*
 * Robolectric tests that drive MainActivity through its lifecycle and then act as the game script,
 * calling the shell's registered interfaces by name. The engine writes its initialization, pause
 * and resume events and its messages to the script to standard output, which each test captures
 * and searches. The tests also check the loading view through Launcher.loadingText, toasts through
 * ShadowToast, and login answers through system properties. Each test builds a fresh controller,
 * configures the device if it needs to, and only then starts the activity.
 */
package com.calnebex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;

import com.calnebex.lemon.pelvito.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the real standard output so restore can put it back after each test.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private ActivityController<MainActivity> controller;

    @Before
    public void captureOutput() {
        // Autoflush makes each engine report reach the buffer as soon as it is printed.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // The controller is built but not created yet, so a test can change the device
        // configuration before onCreate runs its checks.
        controller = Robolectric.buildActivity(MainActivity.class);
    }

    @After
    public void restore() {
        System.setOut(stdout);
        // These properties decide which account the login answer carries; clearing them keeps one
        // test's account from leaking into the next.
        System.clearProperty("pelvito.user_sub_id");
        System.clearProperty("pelvito.user_sub_name");
    }

    private MainActivity start() {
        return controller.create().start().resume().get();
    }

    private String printed() {
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void script(String name, String message) {
        // callFromScript returns false when no interface has the name, so this also asserts that
        // the activity registered the interface.
        assertTrue(EgretNativeAndroid.current.callFromScript(name, message));
    }

    @Test
    public void startShowsLoadingViewOverEngineAndWarnsWithoutGlEs2() {
        MainActivity activity = start();

        assertTrue(printed().contains("[engine] initialize " + Config.gameUrl + "\n"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = EgretNativeAndroid.current.getRootFrameLayout();
        assertSame(root, content.getChildAt(0));
        assertEquals("游戏初始化中...", Launcher.loadingText());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.progressbar).getVisibility());
        // No GL ES version was configured here, so checkGlEsVersion returns false and the activity
        // shows this toast.
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithGlEs2ShowsNoWarning() {
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 is the encoding for GL ES 2.0: major version 2 in the high 16 bits, minor
        // version 0 in the low 16 bits.
        info.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(info);
        start();

        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("游戏初始化中...", Launcher.loadingText());
    }

    @Test
    public void loadingJsShowsMessageAndLoadJsFinishRemovesView() {
        start();
        script("loadingJs", "加载中 50%");
        assertEquals("加载中 50%", Launcher.loadingText());
        // Once the view is removed from the root layout, loadingText finds no LoadingView and
        // returns "gone".
        script("loadJsFinish", "");
        assertEquals("gone", Launcher.loadingText());
    }

    @Test
    public void getNativeInfoSendsVersionName() throws Exception {
        MainActivity activity = start();
        script("GetNativeInfo", "");
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals("1.2.0", versionName);
        // The reply joins the version name and "0" with "&&".
        assertTrue(printed().contains("[engine] to script: SendNativeInfo 1.2.0&&0\n"));
    }

    @Test
    public void nativeLoginSendsUserIdOnlyWithIdAndName() {
        start();
        System.setProperty("pelvito.user_sub_id", "1001");
        // With only the id set, the login answer has no name, so the shell sends nothing to the
        // script.
        script("NativeLogin", "");
        assertFalse(printed().contains("NativeLoginCalback"));

        System.setProperty("pelvito.user_sub_name", "ann");
        script("NativeLogin", "");
        assertTrue(printed().contains("[engine] to script: NativeLoginCalback 1001\n"));

        // Clearing the buffer drops the earlier callback so that the last assertFalse checks only
        // this call.
        out.reset();
        System.clearProperty("pelvito.user_sub_id");
        script("NativeLogin", "");
        assertFalse(printed().contains("NativeLoginCalback"));
    }

    @Test
    public void nativePayNeedsFourteenFields() {
        start();
        script("NativePay", "gem,6,1,o1,10,c1,u1,p1,1,a,cb,us,9,ann");
        assertTrue(printed().contains("支付:gem,6,1,o1,10,c1,u1,p1,1,a,cb,us,9,ann\n"));
        // With 13 fields, the handler's read of the fourteenth field (index 13) throws, and
        // callFromScript passes the exception on.
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> EgretNativeAndroid.current.callFromScript("NativePay", "gem,6,1,o1,10,c1,u1,p1,1,a,cb,us,9"));
    }

    @Test
    public void pauseAndResumeReachEngine() {
        start();
        // The startup output is dropped so the lifecycle events can be compared exactly.
        out.reset();
        controller.pause();
        assertEquals("[engine] pause\n", printed());
        controller.resume();
        assertEquals("[engine] pause\n[engine] resume\n", printed());
    }

    @Test
    public void systemUiChangeHidesBarsAgain() {
        View decor = start().getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        int hidden = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // The mask compares only these three flags and ignores any others the listener may set.
        assertEquals(hidden, decor.getSystemUiVisibility() & hidden);
    }

    @Test
    public void getChannelTakesFirstMarkerAndKeepsIt() throws Exception {
        Context context = start();
        Field channel = MainActivity.class.getDeclaredField("channel");
        channel.setAccessible(true);
        // channel is a static cache; nulling it makes getChannel read the APK again instead of
        // returning an earlier result.
        channel.set(null, null);
        context.getApplicationInfo().sourceDir = apk("classes.dex");
        // No entry carries the channel marker, so the default name is returned.
        assertEquals("xiaoliangkou", MainActivity.getChannel(context));

        channel.set(null, null);
        context.getApplicationInfo().sourceDir = apk("META-INF/channel_abc", "META-INF/channel_def");
        assertEquals("abc", MainActivity.getChannel(context));
        context.getApplicationInfo().sourceDir = apk("META-INF/channel_xyz");
        // The cache is not reset, so the new APK's marker is ignored and the first result "abc"
        // stays.
        assertEquals("abc", MainActivity.getChannel(context));
    }

    /**
     * Writes a zip of empty entries with the given names into the temporary folder and returns its
     * path, standing in for the installed APK.
     */
    private String apk(String... entries) throws IOException {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getPath();
    }
}
