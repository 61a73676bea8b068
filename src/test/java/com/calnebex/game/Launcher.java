package com.calnebex.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnebex.lemon.pelvito.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start (not a test): Robolectric hosts MainActivity as a launcher icon would, then each line
 * of standard input, NAME MESSAGE, is a call of the game script to the shell's interface NAME.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        int failures = 0;
        for (Failure failure : new JUnitCore().run(Launcher.class).getFailures()) {
            System.out.println(failure.getTrace());
            failures++;
        }
        System.exit(failures == 0 ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create().start().resume();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] call = line.split(" ", 2);
            try {
                if (!EgretNativeAndroid.current.callFromScript(call[0], call.length > 1 ? call[1] : "")) {
                    System.out.println("no interface " + call[0]);
                }
            } catch (RuntimeException e) {
                System.out.println(e);
            }
            System.out.println("[loading view] " + loadingText());
        }
        controller.pause().stop().destroy();
    }

    /** The text that the loading view over the engine's root layout shows, or that it is gone. */
    static String loadingText() {
        FrameLayout root = EgretNativeAndroid.current.getRootFrameLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof LoadingView) {
                return ((TextView) child.findViewById(R.id.textView)).getText().toString();
            }
        }
        return "gone";
    }
}
