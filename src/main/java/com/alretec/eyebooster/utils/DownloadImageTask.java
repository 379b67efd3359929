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
    private View bmImage;

    public DownloadImageTask(View bmImage) {
        this.bmImage = bmImage;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used. Any further arguments are ignored.
        String urldisplay = urls[0];
        Bitmap mIcon11 = null;
        try (InputStream in = new URL(urldisplay).openStream()) {
            mIcon11 = BitmapFactory.decodeStream(in);

            Utils.addBitmapToMemoryCache(urldisplay, mIcon11);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }
        return mIcon11;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (result != null && bmImage != null) {
            // An ImageView gets the bitmap as its image. Any other view gets it as its background,
            // stretched to the view's bounds.
            if (bmImage instanceof ImageView) {
                ((ImageView) bmImage).setImageBitmap(result);
            } else {
                bmImage.setBackground(new BitmapDrawable(Utils.getApplicationContext().getResources(), result));
            }
        }
    }
}
