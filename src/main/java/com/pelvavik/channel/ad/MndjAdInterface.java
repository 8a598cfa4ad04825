/*
 * Lazily created singleton that places a "×" text view at the top-right of an activity's window
 * decor view; clicking it removes just that view.
 */
package com.pelvavik.channel.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 全屏广告点击关闭（Constants.IS_FULL_SCREEN_CLICK 为 "1" 时）
 */
public class MndjAdInterface {
	private static MndjAdInterface mndjAdInterface = null;

	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized MndjAdInterface getInstance() {
		if (mndjAdInterface == null) {
			mndjAdInterface = new MndjAdInterface();
		}
		return mndjAdInterface;
	}

	/** 在界面上放一个关闭按钮，点击后移除自己（其余参数本版本不用） */
	public void showClosehandle(Activity activity, boolean canClose, int arg2, boolean arg3, boolean arg4) {
		// Adding straight to the decor view lays the button over everything the window shows.
		final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		final TextView close = new TextView(activity);
		close.setText("×");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				decorView.removeView(close);
			}
		});
		// FrameLayout params suit the decor view, which is a FrameLayout, and Gravity pins the
		// button to the top-right corner.
		decorView.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}
}
