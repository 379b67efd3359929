/*
 * Declares the loadMenu hook through which subclasses fill a LinearLayout with views made by an
 * inflater.
 */
package com.alretec.eyebooster.fragments;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class AbstractFragment extends Fragment {

    protected abstract void loadMenu(View view, LinearLayout linearLayout, LayoutInflater inflater);
}
