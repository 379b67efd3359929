/*
 * Lists the exercises in a vertical RecyclerView and turns chosen rows into native ad slots.
 * onCreateView copies the non-null exercises from Resource into a list, then loadMenu attaches an
 * adapter over it. The adapter asks Resource for the ad position set on each type lookup; an index
 * in that set is drawn as an ad, so the exercise stored at that index is not shown. Tapping a
 * row's title or call-to-action opens the activity for that exercise's type.
 */
package com.alretec.eyebooster.fragments;

import android.app.Activity;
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
import com.alretec.eyebooster.utils.Resource;
import com.alretec.eyebooster.utils.Utils;
import com.alretec.eyebooster.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTab extends Fragment {
    private static final String TAG = "HomeTab";
    View tabView;
    private RecyclerView mRecyclerView;
    private  ArrayList<Object> verticalList;
    private Activity activity;
    private VerticalAdapter verticalAdapter;

    public static final int NUMBER_OF_ADS = 2;

    private static final int CONTENT_TYPE = 0;
    private static final int AD_TYPE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        tabView = inflater.inflate(R.layout.exercisetab, container, false);
        mRecyclerView = tabView.findViewById(R.id.vertical_recycler_view);
        verticalList = new ArrayList<>();
        List<Resource.Excercise> excercises = Resource.getInstance().getExcerciseList(activity);

        // Skipping a null moves every later exercise up one index, which can put it on a different
        // ad position.
        for(int i = 0; i < excercises.size(); i++) {
            if(excercises.get(i) != null)
                verticalList.add(excercises.get(i));
        }
        // Shown here and hidden again by loadMenu within the same call, before the view is
        // returned.
        tabView.findViewById(R.id.pBar).setVisibility(View.VISIBLE);
        loadMenu();
        return tabView;
    }

    /**
     * Needs tabView, mRecyclerView and verticalList already set by onCreateView.
     */
    private  void loadMenu(){
        if(tabView.findViewById(R.id.pBar) != null) {
            tabView.findViewById(R.id.pBar).setVisibility(View.GONE);
        }
        verticalAdapter = new VerticalAdapter(verticalList);

        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(Utils.getApplicationContext(),
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(verticalLayoutManager);
        mRecyclerView.setAdapter(verticalAdapter);
        mRecyclerView.requestLayout();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every child of the recycler view's parent, the recycler view included, when the
        // view is torn down.
        if(mRecyclerView != null) {
            ViewGroup root = (ViewGroup) mRecyclerView.getParent();
            if(root != null) {
                root.removeAllViews();
            }
        }
    }

    private class VerticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Object> verticalList;

        VerticalAdapter(List <Object> verticalList){
            this.verticalList = verticalList;
        }

        @Override
        public int getItemViewType(int position) {
            // Position is an adapter index; the ad position set is fetched again on each call.
            if(Resource.getInstance().getExercisesAdPositionSet(getActivity()).contains(position)) {
                return AD_TYPE;
            }
            return CONTENT_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout;
            // Both layouts need a view with id mainLinear, since EyeViewHolder looks it up for
            // either type.
            switch (viewType) {
                case CONTENT_TYPE:
                    layout = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.select_list_item, parent, false);
                    return new EyeViewHolder(layout);
                case AD_TYPE:
                    layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                            ad_unified, parent, false);
                    return new EyeViewHolder(layout);
                // Not reached, because getItemViewType returns only CONTENT_TYPE or AD_TYPE.
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's layout position replaces the given one before the type and data are
            // looked up.
            position = holder.getLayoutPosition();
            // Get the data model based on position
            switch (getItemViewType(position)) {
                case CONTENT_TYPE:
                    EyeViewHolder eyeViewHolder = (EyeViewHolder)holder;
                    eyeViewHolder.position = position;
                    // Only non-ad indices reach this branch, and the list is built only from
                    // Excercise entries.
                    final Resource.Excercise e = (Resource.Excercise) verticalList.get(position);
                    ((TextView) eyeViewHolder.linearLayout.findViewById(R.id.title)).setText(e.getTitle());
                    ImageView imageView = eyeViewHolder.linearLayout.findViewById(R.id.image);
                    imageView.setImageDrawable(ResourcesCompat.getDrawable(activity.getResources(), e.getImageViewId(), null));
                    eyeViewHolder.linearLayout.setBackgroundColor(e.getBackgroundColor());

                    final View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ViewUtils.openEyeActivity(e.getType());
                        }
                    };
                    eyeViewHolder.linearLayout.findViewById(R.id.title).setOnClickListener(listener);
                    eyeViewHolder.linearLayout.findViewById(R.id.CTA).setOnClickListener(listener);
                    break;
                case AD_TYPE:
                    try {
                        EyeViewHolder adViewHolder = (EyeViewHolder) holder;
                        // The ad container is collapsed to one pixel before a native ad is
                        // requested into it; any error is printed and dropped so binding goes on.
                        adViewHolder.linearLayout.getLayoutParams().height = 1;
                        GoogleAdManager.loadNativeAdsWithFill(getActivity(), adViewHolder.linearLayout);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Ad slots are counted too, since they take list indices.
            return verticalList.size();
        }


        class EyeViewHolder extends RecyclerView.ViewHolder {
            /**
             * Set on each content bind to the bound layout position.
             */
            public int position;
            private ViewGroup linearLayout;

            EyeViewHolder(View view){
                super(view);
                linearLayout = view.findViewById(R.id.mainLinear);
            }
        }
    }

}
