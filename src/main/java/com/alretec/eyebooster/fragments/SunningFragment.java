/*
 * Shows one heading and description about sunning by reusing the medicine layouts: the scroll
 * view's own children are cleared and a single inflated medicine entry is put in their place.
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

public class SunningFragment extends Fragment {

    public static final String TAG = "sun";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.medicineview, container, false);
        ScrollView scrollView = relativeLayout.findViewById(R.id.scrollViewId);

        // Remove current sub views
        scrollView.removeAllViews();


        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.medicine, null);
        TextView heading = linearLayout.findViewById(R.id.heading);
        heading.setText(R.string.sunning);
        TextView description = linearLayout.findViewById(R.id.description);
        description.setText(R.string.sunning_desc);
        // A ScrollView accepts only one direct child, so the removeAllViews above must run before
        // this addView or it throws.
        scrollView.addView(linearLayout);
        
        return relativeLayout;
    }
}
