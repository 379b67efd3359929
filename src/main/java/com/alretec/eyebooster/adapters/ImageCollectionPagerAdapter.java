/*
 * Feeds a set of swipeable illusion pages. For each position it looks up a localized title string
 * and a drawable, packs both into a fresh IllusionViewFragment's arguments, and reports the same
 * title as the page label. The state pager adapter asks for pages on demand. The fragment reads
 * only the drawable id back when it builds its view.
 */
package com.alretec.eyebooster.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alretec.eyebooster.R;

/**
 * Ten illusion pages, each built from the title and image that getIllusion returns for its
 * position.
 */
public class ImageCollectionPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used to resolve the title strings each time a page or its label is requested.
     */
    private Activity mContext;

    public ImageCollectionPagerAdapter(FragmentManager fm, Activity mContext) {
        super(fm);
        this.mContext = mContext;
    }

    @Override
    public Fragment getItem(int i) {
        // Arguments are kept when the framework re-creates a fragment, so the page data travels in
        // the bundle rather than in fields.
        Fragment fragment = new IllusionViewFragment();
        Bundle args = new Bundle();
        Illusion illusion = getIllusion(i, mContext);
        // The title is stored too, though the fragment's view reads only imageId.
        args.putString("title", illusion.getTitle());
        args.putInt("imageId", illusion.getImageId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Illusion illusion = getIllusion(position, mContext);
        return illusion.getTitle();
    }

    /**
     * Maps a position to its title and drawable. Position 0 and any position outside 1 to 9,
     * negatives included, fall to the six-moves illusion. A new Illusion is built on every call,
     * so getItem and getPageTitle each resolve the string for the same position on their own.
     */
    private Illusion getIllusion(int position, Activity activity) {
        switch (position) {
            case 1:
                return new Illusion(activity.getString(R.string.circle_moves), R.drawable.fourgola);
            case 2:
                return new Illusion(activity.getString(R.string.four_moves), R.drawable.fourgolamid);
            case 3:
                return new Illusion(activity.getString(R.string.stars), R.drawable.starillu);
            case 4:
                return new Illusion(activity.getString(R.string.curly_lines), R.drawable.curlylines);
            case 5:
                return new Illusion(activity.getString(R.string.pipes), R.drawable.pipes);
            case 6:
                return new Illusion(activity.getString(R.string.six_snake), R.drawable.rotsixredsnakes);
            case 7:
                return new Illusion(activity.getString(R.string.moving_ball), R.drawable.movemirrorball);
            case 8:
                return new Illusion(activity.getString(R.string.red_move), R.drawable.goladabba);
            case 9:
                return new Illusion(activity.getString(R.string.fan), R.drawable.fanillusion);
            case 0:
            default:
                return new Illusion(activity.getString(R.string.six_moves), R.drawable.sixgola);
        }
    }

    /**
     * Must stay in step with the cases in getIllusion. Raising it without adding cases repeats
     * the default page.
     */
    @Override
    public int getCount() {
        return 10;
    }

    /**
     * Static, so the framework can re-create it with its no-argument constructor when restoring
     * state.
     */
    public static class IllusionViewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.illusion,
                    container, false);
            Bundle args = getArguments();
            // If the arguments are missing or the layout has no such image view, the failure is
            // swallowed and the layout is returned without an image. A missing imageId key reads
            // as 0.
            try {
                ((ImageView) view.findViewById(R.id.imageId)).setImageResource(args.getInt("imageId"));
            } catch (Throwable ignored) {
            }
            return view;
        }
    }

    /**
     * Inner holder that pairs a title with a drawable resource id; only getIllusion builds it.
     */
    private class Illusion {
        private String title;
        private int imageId;

        public String getTitle() {
            return title;
        }

        public int getImageId() {
            return imageId;
        }

        public Illusion(String title, int imageId) {
            this.title = title;
            this.imageId = imageId;
        }
    }
}
