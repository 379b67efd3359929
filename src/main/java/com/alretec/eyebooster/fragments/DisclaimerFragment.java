/*
 * Shows the disclaimer heading and text by reusing the medicine layouts, placing one entry as the
 * only content of the scroll view.
 */
package com.alretec.eyebooster.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alretec.eyebooster.R;

public class DisclaimerFragment extends Fragment {

    public static final String TAG = "disclaim";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rootLayout = (RelativeLayout) inflater.inflate(R.layout.medicineview, container, false);
        ScrollView scrollView = rootLayout.findViewById(R.id.scrollViewId);
        // A ScrollView accepts only one direct child, so its inflated content is cleared before
        // the disclaimer entry is added.
        scrollView.removeAllViews();
        // Inflated without a parent; the scroll view supplies layout params on addView.
        LinearLayout child = (LinearLayout) inflater.inflate(R.layout.medicine, null);
        ((TextView) child.findViewById(R.id.heading)).setText(R.string.disclaimer);
        ((TextView) child.findViewById(R.id.description)).setText(R.string.disclaimer_desc);
        scrollView.addView(child);
        return rootLayout;
    }
}
