/*
 * Draws a light-grey star outline across the screen. Utils.getStarArcPoints supplies the points,
 * given a 22.5 step, a 0 argument, the screen size and half the screen width. Each point is joined
 * to the point seven places ahead, and the points are rebuilt on every draw and kept in pts.
 */
package com.alretec.eyebooster.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.Utils;

public class StarView extends View {

    private Context mContext;
    private Paint paint = new Paint();
    private Paint paintImg = new Paint();
    private StarViewUtils.PointF[] pts;

    public StarView(Context context) {
        super(context);
        initConfig(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initConfig(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int screenHeight = Utils.getScreenHeight(mContext);
        int screenWidth = Utils.getScreenWidth(mContext);

        pts = Utils.getStarArcPoints(22.5f, 0, screenHeight, screenWidth, screenWidth / 2);

        for (int i = 0; i < pts.length; i++) {
            // The modulo wraps the index so the figure closes; with 16 points, for example, index
            // 12 joins index 3. Skipping seven places instead of one draws crossing chords, giving
            // a star rather than a polygon.
            int next = (i + 7) % pts.length;
            canvas.drawLine(pts[i].X, pts[i].Y, pts[next].X, pts[next].Y, paint);
        }
    }

    private void initConfig(Context context) {
        mContext = context;
        // The colour is read from resources once, at construction, and the stroke width of 1 is in
        // pixels.
        paint.setColor(getResources().getColor(R.color.lightgrey));
        paint.setStrokeWidth(1);

        paintImg.setStrokeWidth(15);
    }
}
