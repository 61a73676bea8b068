/*
 * Overlay inflated from the loading layout that shows a status text and a progress bar. The bar
 * starts invisible and onProgress only sets its value, so progress stays hidden unless the bar is
 * made visible somewhere else.
 */
package com.calnebex.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnebex.lemon.pelvito.R;

public class LoadingView extends FrameLayout {
    private TextView tv;
    private ProgressBar bar;

    public LoadingView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.loading, this);
        tv = findViewById(R.id.textView);
        bar = findViewById(R.id.progressbar);
        bar.setVisibility(INVISIBLE);
        tv.setText("游戏初始化中...");
    }

    public void onProgress(float progress) {
        // The cast truncates toward zero, so 42.9 becomes 42.
        bar.setProgress((int)progress);
        System.out.println("Egret-update-progress**********: " + progress);
    }

    public void showMessage(String message) {
        tv.setText(message);
    }
}
