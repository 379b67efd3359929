/*
 * Shows a fragment with a randomly chosen banner image above an embedded web view that loads a
 * fixed page. Cookies are enabled for that page, including third-party cookies for this view.
 * Tapping the banner sends the same address to the browser package named in the intent, and falls
 * back to any app that handles it. Cookies are flushed to storage when the view is torn down.
 */
package com.alretec.eyebooster.adapters;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alretec.eyebooster.R;

import java.util.Random;

public class QurekaTab extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();

        View tabView = inflater.inflate(R.layout.qureka_tab, container, false);

        int[] images = new int[7];
        images[0] = R.mipmap.qureka_1;
        images[1] = R.mipmap.qureka_2;
        images[2] = R.mipmap.qureka_3;
        images[3] = R.mipmap.qureka_4;
        images[4] = R.mipmap.qureka_5;
        images[5] = R.mipmap.qureka_6;
        images[6] = R.mipmap.qureka_7;
        Random random = new Random();
        // nextInt(7) yields 0 to 6, matching the seven entries in images. Adding an image needs
        // both the array size and this bound changed.
        int imageIndex = random.nextInt(7);

        ImageView imageView = tabView.findViewById(R.id.imag);
        imageView.setImageResource(images[imageIndex]);

        // Cookie acceptance is turned on before the page loads, so the first response can already
        // store cookies.
        CookieManager.getInstance().setAcceptCookie(true);
        WebView webView = tabView.findViewById(R.id.qwebView);

        webView.setWebChromeClient(new WebChromeClient());
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        webView.loadUrl("http://680.win.qureka.com/");

        tabView.findViewById(R.id.imag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://680.win.qureka.com/"));
                // The application context is not an activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                try {
                    activity.getApplicationContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // Clearing the package lets the system choose any app that can view the
                    // address.
                    intent.setPackage(null);
                    activity.getApplicationContext().startActivity(intent);
                }
            }
        });

        return tabView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flush writes in-memory cookies to persistent storage so they outlast this view.
        CookieManager.getInstance().flush();
    }
}
