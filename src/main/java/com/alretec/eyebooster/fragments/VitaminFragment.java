/*
 * Lists eye-related nutrients as heading and description entries inside the medicine view layout.
 * onCreateView inflates that layout and hands its container to loadMenu, which clears the
 * container and adds one medicine entry per non-null item from getFoods. getFoods builds a fresh
 * array of six string pairs from resources on every call.
 */
package com.alretec.eyebooster.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.eyebooster.R;

public class VitaminFragment extends AbstractFragment {

    public static final String TAG = "vitamin";

    public static final int NUMBER_OF_ADS = 1;

    /**
     * Pairs a nutrient's display name with its description text, both already resolved strings.
     */
    static class Vitamin {
        String item;
        String description;

        Vitamin(String item, String description) {
            this.item = item;
            this.description = description;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.medicineview, container, false);
        loadMenu(relativeLayout, relativeLayout.findViewById(R.id.container),inflater);
        return relativeLayout;
    }

    @Override
    protected void loadMenu(View view, LinearLayout linearLayout, LayoutInflater inflater) {
        // Clearing first keeps a repeated loadMenu call from adding the entries twice.
        linearLayout.removeAllViews();
        Vitamin[] items = getFoods();
        for (int i=0; i<items.length; i++) {
            // Null slots are skipped, so the array may hold gaps without breaking the loop.
            if (items[i] != null) {
                LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.medicine, null);
                TextView heading = ll.findViewById(R.id.heading);
                heading.setText(items[i].item);
                TextView description = ll.findViewById(R.id.description);
                description.setText(items[i].description);
                linearLayout.addView(ll);
            }
        }
    }

    /**
     * Strings are resolved through getString, so this needs the fragment to have access to its
     * resources when called.
     */
    public Vitamin[] getFoods() {
        return new Vitamin[] {
                new Vitamin(getString(R.string.vit_a), getString(R.string.vit_a_val)),
                new Vitamin(getString(R.string.vit_c), getString(R.string.vit_c_val)),
                new Vitamin(getString(R.string.vit_e), getString(R.string.vit_e_val)),
                new Vitamin(getString(R.string.lutein), getString(R.string.lutein_val)),
                new Vitamin(getString(R.string.fatty_acids), getString(R.string.fatty_val)),
                new Vitamin(getString(R.string.zinc), getString(R.string.zinc_val))
        };
    }

}
