/*
 * Draws one or all eight wedge-shaped leaves of a flower centred on the screen, each made of ten
 * nested kites in alternating black and white. The leaf index comes from the int constructor or
 * from the XML position attribute, which defaults to 0, and -1 selects all eight leaves. onDraw
 * reads the screen size on every pass and passes each index to drawLeafAtPosition. That method
 * builds the kites from three rays and paints them largest first, so each smaller kite covers the
 * middle of the one before. The geometry follows the screen size, not the view's own bounds.
 */
package com.alretec.eyebooster.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alretec.eyebooster.R;
import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.Utils;

public class LeafView extends View {

    /**
     * Leaf index set once at construction; -1 means all eight leaves, and other values are taken
     * modulo 8 when drawn.
     */
    private Integer position;
    private Context mContext;
    private Paint blackPaint = new Paint();
    private Paint whitePaint = new Paint();

    public LeafView(Context context, int pos) {
        super(context);
        position = pos;
        initConfig(context);
    }

    public LeafView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);

        // The three attribute constructors read the same styleable in the same way, and the
        // TypedArray is recycled in finally even if reading fails.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LeafView,
                0, 0
        );

        try {
            position = a.getInteger(R.styleable.LeafView_position, 0);
        } finally {
            a.recycle();
        }
    }

    public LeafView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LeafView,
                0, 0
        );

        try {
            position = a.getInteger(R.styleable.LeafView_position, 0);
        } finally {
            a.recycle();
        }
    }

    public LeafView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initConfig(context);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LeafView,
                0, 0
        );

        try {
            position = a.getInteger(R.styleable.LeafView_position, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Both paints keep Paint's default fill style, so each path is painted solid rather than
     * outlined.
     */
    private void initConfig(Context context) {
        mContext = context;
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStrokeWidth(2);
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStrokeWidth(2);
    }

    @Override
    public void onDraw(Canvas canvas) {

        int screenHeight = Utils.getScreenHeight(mContext);
        int screenWidth = Utils.getScreenWidth(mContext);

        // -1 draws all eight leaves
        if (position == -1) {
            for (int pos = 0; pos < 8; pos++)
                drawLeafAtPosition(canvas, screenWidth, screenHeight, pos);
        } else {
            drawLeafAtPosition(canvas, screenWidth, screenHeight, position);
        }
    }

    private void drawLeafAtPosition(Canvas canvas, int screenWidth, int screenHeight, int pos) {

        // With k = pos modulo 8, the kite runs from the ray at k*45+22.5 degrees, out to the ray
        // at (k+1)*45, and back to the ray at (k+1)*45+22.5. The middle ray uses the longer
        // radius2, so the kite points outward.
        int positionNumberInFlower = pos % 8;
        int positionNumberInFlower2 = (positionNumberInFlower + 1) % 8;
        StarViewUtils.PointF[] pts1 = new StarViewUtils.PointF[10];
        StarViewUtils.PointF[] pts2 = new StarViewUtils.PointF[10];
        StarViewUtils.PointF[] pts3 = new StarViewUtils.PointF[10];
        // Integer division happens before the widening. For example, a width of 1080 gives radius
        // 360 and radius2 540.
        float radius = (float) (1.0 * (screenWidth / 3));
        float radius2 = (float) (1.0 * (screenWidth / 2));
        float radiusStep1 = radius * 0.05f;
        float radiusStep2 = radius * 0.25f;
        float radius2Step1 = 0.05f * radius2;
        float radius2Step2 = 0.25f * radius2;
        // Both radii shrink by steps fixed from their starting values, alternating a small cut and
        // a large one. For 360 the sequence over i = 0..8 is 360, 342, 270, 252, 180, 162, 90, 72,
        // 0, so the kites come in close pairs separated by wider bands.
        for (int i = 0; i < 10; i++) {
            if (i != 0) {
                int mod2 = i % 2;
                if (mod2 == 1) {
                    radius -= radiusStep1;
                    radius2 -= radius2Step1;
                } else if (mod2 == 0) {
                    radius = radius + radiusStep1 - radiusStep2;
                    radius2 = radius2 + radius2Step1 - radius2Step2;
                }
            }
            pts1[i] = (Utils.PointOnCircle(radius, (45.0f * positionNumberInFlower) + 22.5f, new StarViewUtils.PointF(screenWidth / 2, screenHeight / 2)));
            pts2[i] = (Utils.PointOnCircle(radius2, 45.0f * positionNumberInFlower2, new StarViewUtils.PointF(screenWidth / 2, screenHeight / 2)));
            pts3[i] = (Utils.PointOnCircle(radius, (45.0f * positionNumberInFlower2) + 22.5f, new StarViewUtils.PointF(screenWidth / 2, screenHeight / 2)));
        }
        // Kites are drawn from largest to smallest. In the reverse order, the biggest kite would
        // cover all the others.
        for (int i = 0; i < 10; i++) {
            Path r = new Path();
            r.moveTo(screenWidth / 2, screenHeight / 2);
            r.lineTo(pts1[i].X, pts1[i].Y);
            r.lineTo(pts2[i].X, pts2[i].Y);
            r.lineTo(pts3[i].X, pts3[i].Y);
            r.lineTo(screenWidth / 2, screenHeight / 2);

            // The colour alternates with i, and its phase flips with the parity of pos, so
            // neighbouring leaves show opposite colours at the same depth.
            if (pos % 2 == 0) {
                if (i % 2 == 0)
                    canvas.drawPath(r, whitePaint);
                else
                    canvas.drawPath(r, blackPaint);
            } else {
                if (i % 2 == 0)
                    canvas.drawPath(r, blackPaint);
                else
                    canvas.drawPath(r, whitePaint);
            }
        }

    }
}
