/*
 * Downloads an image off the UI thread and shows it on a given view. doInBackground reads only the
 * first URL, decodes the stream into a bitmap and stores it in the Utils memory cache under that
 * URL. Then onPostExecute, on the UI thread, sets it as an ImageView's bitmap or as any other
 * view's background.
 */
package com.alretec.eyebooster.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
    private View view;

    public DownloadImageTask(View view) {
        this.view = view;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        String url = urls[0];
        Bitmap bitmap = null;
        // Try-with-resources closes the stream on every path; any exception is logged and the
        // bitmap stays null.
        try (InputStream in = new URL(url).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);

            Utils.addBitmapToMemoryCache(url, bitmap);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result from a failed download leaves the view unchanged.
        if (result != null && view != null) {
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(result);
            } else {
                view.setBackground(new BitmapDrawable(Utils.getApplicationContext().getResources(), result));
            }
        }
    }
}
