/*
 * A lazily created shared instance runs each load on a cached thread pool, so loads run side by
 * side and idle threads are reused. The decoded bitmap or the failure reason is posted to
 * HandlerUtil's handler. For each load, exactly one of onSuccess and onFailure runs there, with
 * the url it was asked for.
 */
package com.brilavan.core.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilavan.core.common.utils.HandlerUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a bitmap from a url off the main thread and answers on the main thread.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(Context context, final String url, final ImageLoadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String error = null;
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                    // decodeStream gives null for data it cannot decode, which becomes a failure
                    // with the reason "not an image".
                    if (bitmap == null) {
                        error = "not an image";
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed url or a network error, becomes a
                    // failure; a null message turns into the text "null" through String.valueOf.
                    error = String.valueOf(e.getMessage());
                }
                // The results are copied into finals so that the posted runnable can read them.
                final Bitmap result = bitmap;
                final String reason = error;
                HandlerUtil.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback must not be null, and it runs on the handler's thread, not
                        // on the pool thread.
                        if (result != null) {
                            callback.onSuccess(url, result);
                        } else {
                            callback.onFailure(url, reason);
                        }
                    }
                });
            }
        });
    }

    public interface ImageLoadCallback {
        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url, String error);
    }
}
