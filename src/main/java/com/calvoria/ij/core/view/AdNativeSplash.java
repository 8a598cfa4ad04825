/*
 * Full-screen splash view: a center-cropped image fills the layout, with a small logo pinned to
 * the bottom-right. The view ends either when a skip view is clicked or five seconds after
 * construction. The image is fetched from a URL on a background thread and set through a handler
 * on the main looper. Both ways of ending go through dismiss, whose flag lets the listener hear
 * onDismissed at most once.
 */
package com.calvoria.ij.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calvoria.ij.core.ADSplashListener;
import com.calvoria.ij.core.util.NSLog;

import java.io.InputStream;
import java.net.URL;

/**
 * 原生开屏视图：大图、广告标识、跳过按钮，5秒后自动关闭
 */
public class AdNativeSplash extends FrameLayout {
    public ImageView imageView;
    private ImageView logoView;
    private ADSplashListener listener;
    private boolean dismissed;
    /**
     * Bound to the main looper, so the timer and the image update run on the UI thread whichever
     * thread built the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AdNativeSplash(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        logoView = new ImageView(context);
        addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        // The five-second timer starts at construction, not when the view is attached, and a skip
        // does not cancel it, so dismiss has to absorb the later call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 5000);
    }

    public void setImage(final String url) {
        // A new thread per call, since Android rejects network I/O on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    // decodeStream answers null for data it cannot decode, which then leaves the
                    // image view empty.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the UI thread, so the bitmap goes back through
                    // the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Failures are only logged; the splash stays up without an image until it is
                    // dismissed.
                    NSLog.e("ad", "开屏图片加载失败", e);
                }
            }
        }).start();
    }

    public void setLogoImage(Bitmap bitmap) {
        logoView.setImageBitmap(bitmap);
    }

    public void setSkipView(View skipView) {
        // A null skip view is ignored, leaving the timer as the only way to end.
        if (skipView == null) return;
        skipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ADSplashListener listener) {
        // If dismiss ran before a listener was set, the flag is already true and this listener
        // never hears onDismissed.
        this.listener = listener;
    }

    private void dismiss() {
        // Guards against the timer firing after a skip click and against repeated clicks: two
        // clicks plus six seconds still give one onDismissed.
        if (dismissed) return;
        dismissed = true;
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
