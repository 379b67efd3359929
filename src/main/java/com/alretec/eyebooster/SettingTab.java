/*
 * Builds the settings screen and attaches a click handler to each of its buttons. Feedback,
 * rating, sharing and privacy launch outside apps through intents. The disclaimer, sun, vitamin
 * and love buttons pass the same key strings that EyeExcercise checks to
 * ViewUtils.openExtraActivity. getInstance hands out one cached fragment kept in a static field.
 */
package com.alretec.eyebooster;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alretec.eyebooster.utils.ViewUtils;

public class SettingTab extends Fragment {
    private static SettingTab fragment;

    /**
     * Creates the fragment on the first call and returns that same object on every later one.
     */
    public static Fragment getInstance() {
        if (fragment == null)
            fragment = new SettingTab();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the layout's root are
        // not applied.
        final View settingsView = inflater.inflate(R.layout.activity_settings_ft, null);


        settingsView.findViewById(R.id.feedback).setOnClickListener(view -> {
            // The mailto scheme with ACTION_SENDTO limits the chooser to apps that handle email.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "feedback@app.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));

            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.send_feedback)));
        });

        settingsView.findViewById(R.id.rateus).setOnClickListener(view -> {
            // If no app can open the market link, startActivity throws and the catch only prints
            // it, so the tap does nothing.
            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.alretec.ishihara.color.blindness.test"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e){
                e.printStackTrace();
            }
        });

        settingsView.findViewById(R.id.share).setOnClickListener(view -> {
            Intent intent = new Intent();
            // The shared text is the greeting string resource followed directly by the store page
            // link.
            String msg = getString(R.string.hey_checkout) + "https://play.google.com/store/apps/details?id=com.alretec.ishihara.color.blindness.test";
            intent.setAction(Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_TEXT, msg);
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent,
                    getString(R.string.share_via)));
        });

        settingsView.findViewById(R.id.disclaimer).setOnClickListener(view -> {
            ViewUtils.openExtraActivity(getActivity(), "disclaim");

        });

        settingsView.findViewById(R.id.privacy).setOnClickListener(view -> {
            // Opens the privacy page in whatever app handles web links.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("http://policy.example/"));
            startActivity(browserIntent);
        });

        settingsView.findViewById(R.id.nav_sunning).setOnClickListener(view -> {
            ViewUtils.openExtraActivity(getActivity(), "sun");
        });

        settingsView.findViewById(R.id.nav_vitamin).setOnClickListener(view -> {
            ViewUtils.openExtraActivity(getActivity(), "vitamin");
        });

        settingsView.findViewById(R.id.nav_love).setOnClickListener(view -> {
            ViewUtils.openExtraActivity(getActivity(), "love");
        });
        return settingsView;
    }
}
