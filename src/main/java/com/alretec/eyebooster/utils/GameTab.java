/*
 * Fills a tab with the non-null entries of Resource's eye large items, shows them through a
 * vertical RecyclerView adapter and loads a workout banner ad into the tab's ad view. The adapter
 * reads titles, images and click types from the filtered list, but it checks for "ad" entries by
 * re-querying the Resource array at the same position. The two indexes therefore match only when
 * that array holds no nulls. Tapping a card or its CTA button opens the eye activity for that
 * item's type.
 */
package com.alretec.eyebooster.utils;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.ad.GoogleAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A tab listing the game and store cards in a vertical RecyclerView, with a banner ad above it.
 */
public class GameTab extends Fragment {

    private RecyclerView vertical_recycler_view;
    private ArrayList<Resource.LargeItem> verticalList;

    private VerticalAdapter verticalAdapter;
    private Activity activity;

    View tabView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is kept so the adapter can pass it to getEyeLargeItems during binding.
        activity = getActivity();
        tabView= inflater.inflate(R.layout.tab2, container, false);
        vertical_recycler_view = tabView.findViewById(R.id.vertical_recycler_view);

        verticalList = new ArrayList<>();
        Resource.LargeItem[] items = Resource.getInstance().getEyeLargeItems(activity);

        // Null slots are dropped here, so list positions can shift relative to the source array.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                verticalList.add(items[i]);
            }
        }

        verticalAdapter = new VerticalAdapter(verticalList);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(Utils.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        vertical_recycler_view.setLayoutManager(verticalLayoutManager);
        vertical_recycler_view.setAdapter(verticalAdapter);

        // The ad loads after the list is set up, into the ad view found in this tab's layout.
        GoogleAdManager.loadWorkoutBannerAd(tabView.findViewById(R.id.ad), getActivity());
        return tabView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of the recycler view's parent, so the whole container is emptied when
        // the view is torn down.
        if (vertical_recycler_view != null) {
            ViewGroup parent = (ViewGroup) vertical_recycler_view.getParent();
            if (parent != null) parent.removeAllViews();
        }
    }

    private class VerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Resource.LargeItem> verticalList;

        VerticalAdapter(List<Resource.LargeItem> verticalList) {
            this.verticalList = verticalList;
        }

        /**
         * Gives type 1 for an item titled "ad" in any letter case (for example "AD") and 0 for
         * everything else.
         */
        @Override
        public int getItemViewType(int position) {
            return Resource.getInstance().getEyeLargeItems(activity)[position].getTitle().equalsIgnoreCase("ad") ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only type 0 inflates the large_item card into an EyeViewHolder.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.large_item, parent, false);
                return new EyeViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // The holder's layout position is used instead of the pos argument, and it is kept
            // final so the click listeners below capture it.
            final int position = holder.getLayoutPosition();
            if (!Resource.getInstance().getEyeLargeItems(activity)[position].getTitle().equalsIgnoreCase("ad")) {
                final EyeViewHolder eyeViewHolder = (EyeViewHolder) holder;
                eyeViewHolder.position = position;

                // The monospace font is loaded from assets again on every bind.
                Typeface typeface = Typeface.createFromAsset(Utils.getApplicationContext().getAssets(),
                                                String.format(Locale.US, "fonts/%s", "monaco.ttf"));

                TextView textView = eyeViewHolder.linearLayout.findViewById(R.id.title);
                textView.setTypeface(typeface, Typeface.BOLD);
                textView.setText(verticalList.get(position).getTitle());

                ((ImageView) eyeViewHolder.linearLayout.findViewById(R.id.image)).setImageDrawable(Utils.getApplicationContext().getResources().getDrawable(verticalList.get(position).getImageViewId()));
                ((ImageView) eyeViewHolder.linearLayout.findViewById(R.id.icon)).setImageDrawable(Utils.getApplicationContext().getResources().getDrawable(verticalList.get(position).getIconViewId()));

                eyeViewHolder.linearLayout.findViewById(R.id.CTA).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The CTA button and the whole card (below) both launch the same eye
                        // activity for this item's type.
                        ViewUtils.openEyeActivity(verticalList.get(position).getType());
                    }
                });

                eyeViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewUtils.openEyeActivity(verticalList.get(position).getType());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count comes from the filtered list, not from the Resource array.
            return verticalList.size();
        }

        /**
         * Caches the card's mainLinear root so binding can look up its title, image, icon and CTA,
         * and records the position it was last bound to.
         */
        class EyeViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout linearLayout;
            public int position;

            EyeViewHolder(View view) {
                super(view);
                linearLayout = view.findViewById(R.id.mainLinear);
            }
        }

    }
}
