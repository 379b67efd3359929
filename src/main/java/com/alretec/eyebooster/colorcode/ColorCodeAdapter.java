/*
 * Backs a 16-tile grid in which every tile shows the same random soft color and one randomly
 * chosen tile is drawn faded. The activity compares a tapped position with getDefectivePosition to
 * score the tap. Both the color and the faded position are fixed when the adapter is built, so a
 * new round needs a new adapter.
 */
package com.alretec.eyebooster.colorcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alretec.eyebooster.utils.Utils;

public class ColorCodeAdapter extends BaseAdapter {
    private Context mContext;
    private ColorCore.DualColor dualColor;

    private int defectivePos;
    /**
     * defectivePos comes from nextInt(VIEW_COUNT), so it is always 0 to 15 and names a real tile.
     */
    private static final int VIEW_COUNT = 16;

    public ColorCodeAdapter(Context c) {
        mContext = c;
        this.dualColor = ColorCore.getRandomSoftColor();
        this.defectivePos = Utils.random.nextInt(VIEW_COUNT);
    }

    @Override
    public int getCount() {
        return VIEW_COUNT;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public int getDefectivePosition() {
        return this.defectivePos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(mContext);
            // Tiles are a fixed 200 by 200 pixels. Only new views get this setup; recycled views
            // keep it.
            imageView.setLayoutParams(new AbsListView.LayoutParams(200, 200));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(3, 3, 3, 3);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setBackgroundColor(dualColor.getPrimary());

        // A recycled view may have been the faded tile, so every tile sets its alpha.
        imageView.setAlpha(position == defectivePos ? 0.75f : 1f);

        return imageView;
    }
}
