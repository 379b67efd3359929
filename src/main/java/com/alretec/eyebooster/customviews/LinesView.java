/*
 * Draws white horizontal lines, 2 pixels wide, with endpoints taken from
 * Utils.getHorizontalLinePoints for the line count and gap given at construction. The points are
 * recomputed on every draw, and null entries in the returned array are skipped.
 */
package com.alretec.eyebooster.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.Utils;

public class LinesView extends View {

    private int lineCount;
    private double gap;
    private Paint paint = new Paint();
    private Paint paintImg = new Paint();
    private Context mContext;

    public LinesView(Context context, int lineCount, double gap) {
        super(context);
        initConfig(context, lineCount, gap);
    }

    @Override
    public void onDraw(Canvas canvas) {
        StarViewUtils.Pair[] points = Utils.getHorizontalLinePoints(mContext, lineCount, gap);

        for (int i = 0; i < points.length; i++) {
            if (points[i] != null)
                canvas.drawLine(points[i].getP1().X, points[i].getP1().Y, points[i].getP2().X, points[i].getP2().Y, paint);
        }
    }

    /**
     * Count and gap are stored once here and read by every onDraw; nothing in the class changes
     * them afterwards.
     */
    private void initConfig(Context context, int lineCount, double gap) {
        mContext = context;
        this.lineCount = lineCount;
        this.gap = gap;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);

        paintImg.setStrokeWidth(15);
    }
}
