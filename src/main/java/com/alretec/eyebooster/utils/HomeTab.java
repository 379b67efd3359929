/*
 * Builds the home tab: a vertical RecyclerView of eye-test cards taken from the Resource
 * singleton's test list. Each row is either an ad slot or a test card. Rows whose index is in
 * Resource's cached home ad position set inflate the ad layout and load a native ad through
 * GoogleAdManager. Every other row shows the matching test's title, background colour and image,
 * and a click opens that test's activity through ViewUtils. getItemViewType and onBindViewHolder
 * both look up the same cached set by index, so the list built here must keep the order of
 * Resource's test array.
 */
package com.alretec.eyebooster.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.ad.GoogleAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeTab extends Fragment {
    private RecyclerView vertical_recycler_view;
    private static final String TAG = "HomeTab";
    private VerticalAdapter verticalAdapter;

    View tabView;
    /**
     * Test items the adapter reads by index; the adapter keeps this same list instance rather than
     * a copy.
     */
    private ArrayList<Resource.EyeTest> verticalList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without attaching it to the container (false), as
        // Fragment.onCreateView expects, because the fragment manager attaches the returned view
        // itself.
        tabView = inflater.inflate(R.layout.tab2, container, false);

        // create vertical list
        vertical_recycler_view = tabView.findViewById(R.id.vertical_recycler_view);

        verticalList = new ArrayList<>();
        // getTestList builds a new list on every call. The copy below keeps the order, so index i
        // here is index i in the home ad position set. Skipping a null entry would shift every
        // later index out of line with that set.
        List<Resource.EyeTest> items = Resource.getInstance().getTestList(getActivity());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                verticalList.add(items.get(i));
            }
        }


        // keep VerticalAdapter reference
        verticalAdapter = new VerticalAdapter(verticalList);
        // set the layout manager and adapter on the RecyclerView
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(Utils.getApplicationContext(), RecyclerView.VERTICAL, false);
        vertical_recycler_view.setLayoutManager(verticalLayoutManager);
        vertical_recycler_view.setAdapter(verticalAdapter);
        return tabView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the RecyclerView's parent group after the superclass teardown, detaching the
        // list and any sibling views from the tab's inflated hierarchy.
        if (vertical_recycler_view != null) {
            ViewGroup parentViewGroup = (ViewGroup) vertical_recycler_view.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeAllViews();
            }
        }
    }

    /**
     * Both row kinds use EyeViewHolder, which only needs the inflated layout to contain a
     * mainLinear view.
     */
    private class VerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Resource.EyeTest> verticalList;

        VerticalAdapter(List<Resource.EyeTest> verticalList) {
            this.verticalList = verticalList;
        }

        @Override
        public int getItemViewType(int position) {
            // With the shown test list the set is {1, 7}, so rows 1 and 7 get type 1 (ad) and rows
            // 0, 2–6 and 8 get type 0 (card).
            return Resource.getInstance().getHomeAdPositionSet(getActivity()).contains(position) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case 1: {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.ad_unified, parent, false);
                    return new EyeViewHolder(itemView);
                }
                case 0: {
                    itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.select_list_item, parent, false);
                    return new EyeViewHolder(itemView);
                }
                // Not reached while getItemViewType yields only 0 or 1.
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Uses the holder's layout position instead of the position argument; the click
            // handler below captures this value.
            int adjustedPosition = holder.getLayoutPosition();
            if (Resource.getInstance().getHomeAdPositionSet(getActivity()).contains(adjustedPosition)) {
                try {
                    EyeViewHolder eyeViewHolder = (EyeViewHolder) holder;
                    // Collapses the ad container to a height of 1 pixel before the ad load starts.
                    // Any exception from the cast, the layout params or the ad load is caught and
                    // printed, so binding continues.
                    eyeViewHolder.linearLayout.getLayoutParams().height = 1;
                    GoogleAdManager.loadNativeAdsWithFill(getActivity(), eyeViewHolder.linearLayout);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Card rows take their title, resolved background colour and drawable ID from the
                // item at the same index. The "ad" placeholder items also have data, but they are
                // never bound as cards.
                EyeViewHolder eyeViewHolder = (EyeViewHolder) holder;
                eyeViewHolder.position = adjustedPosition;
                ViewGroup linearLayout = eyeViewHolder.linearLayout;
                TextView textView = linearLayout.findViewById(R.id.title);
                textView.setText(verticalList.get(adjustedPosition).getTitle());
                linearLayout.setBackgroundColor(verticalList.get(adjustedPosition).getBackgroundColor());
                // Any failure while finding the image view or loading the drawable is swallowed,
                // so the title and colour already set stay in place.
                try {
                    ImageView imageView = linearLayout.findViewById(R.id.image);
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), verticalList.get(adjustedPosition).getImageViewId(), null));
                } catch (Throwable e) {
                }

                // Logs a random 0 or 1 on each click, then opens the activity for the item's TYPE.
                // Setting this listener replaces whatever listener a recycled row carried before.
                View.OnClickListener onClick = v -> {
                    android.util.Log.d("kingbrain", "clicked test" + new Random().nextInt(2));
                    ViewUtils.openEyeActivity(verticalList.get(adjustedPosition).getType());
                };

                linearLayout.setOnClickListener(onClick);
            }
        }

        @Override
        public int getItemCount() {
            // Ad rows count too, because they are entries in the list; with the shown data the
            // count is 9.
            return verticalList.size();
        }

        /**
         * linearLayout is looked up once per holder. If an inflated layout lacks mainLinear, the
         * field is null and binding fails when it is used.
         */
        class EyeViewHolder extends RecyclerView.ViewHolder {
            public int position;

            private ViewGroup linearLayout;

            EyeViewHolder(View itemView) {
                super(itemView);
                linearLayout = itemView.findViewById(R.id.mainLinear);
            }
        }
    }
}
