/*
 * Tiles the screen with a grid of small eight-leaf flowers. Each leaf is a filled black wedge
 * capped by a filled half-disc, and each flower has a white dot at its centre. onDraw works out
 * the cell size from ViewConfig dp values and steps through the grid row by row, calling
 * drawFlower at each cell centre. drawFlower in turn calls drawFlowerLeaf once for each of the
 * eight leaves, and all sizes follow the screen, not the view bounds.
 */
package com.alretec.eyebooster.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.alretec.eyebooster.utils.StarViewUtils;
import com.alretec.eyebooster.utils.Utils;

public class MultiFlowerView extends View {

    private Paint blackPaint = new Paint();
    private Paint whitePaint = new Paint();
    private int pos;
    private Context mContext;

    public MultiFlowerView(Context context) {
        super(context);
        initConfig(context);
    }

    private void initConfig(Context context) {
        mContext = context;
        blackPaint.setColor(Color.BLACK);
        blackPaint.setStrokeWidth(Utils.dpTopx(0.6666667f, Utils.getApplicationContext()));
        whitePaint.setColor(Color.WHITE);
        blackPaint.setStrokeWidth(Utils.dpTopx(0.6666667f, Utils.getApplicationContext()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        int screenHeight = Utils.getScreenHeight(mContext);
        int screenWidth = Utils.getScreenWidth(mContext);

        float innerRadius = Utils.dpTopx(ViewConfig.FLOWER_INNER_RADIUS, Utils.getApplicationContext());
        float gap = Utils.dpTopx(ViewConfig.FLOWER_GAP, Utils.getApplicationContext());
        // The cell side is the flower's diameter plus a gap on each side: 2*16 + 2*5.34 = 42.68dp,
        // or 128.04px at density 3.
        float brickLength = (2 * innerRadius) + (2 * gap);
        // The +1 lets the grid overrun the right and bottom edges, so partial flowers fill them. A
        // 1080px width with a 128.04px cell gives 8 + 1 = 9 columns.
        int countWidth = (int) (screenWidth / brickLength) + 1;
        int countHeight = (int) (screenHeight / brickLength) + 1;

        // Centres start half a cell in and advance a full cell, so each flower sits in the middle
        // of its cell.
        float startWidth = brickLength / 2;
        float startHeight = brickLength / 2;
        float startWidthBase = startWidth;

        for (int height = 0; height < countHeight; height++) {
            startWidth = startWidthBase;
            for (int width = 0; width < countWidth; width++) {
                drawFlower(startWidth, startHeight, canvas, innerRadius);
                startWidth = startWidth + brickLength;
            }
            startHeight = startHeight + brickLength;
        }
    }

    private void drawFlower(float startWidth, float startHeight, Canvas canvas, float radius) {
        for (int pos = 0; pos < 8; pos++)
            drawFlowerLeaf(startWidth, startHeight, pos, canvas, radius);

        canvas.drawCircle(startWidth, startHeight, Utils.dpTopx(2, Utils.getApplicationContext()), whitePaint);
    }

    private void drawFlowerLeaf(float startWidth, float startHeight, int pos, Canvas canvas, float radius) {
        int positionNumberInFlower = pos % 8;
        int positionNumberInFlower2 = (positionNumberInFlower + 1) % 8;

        // 41k + 4k equals 45k. Each leaf spans 41 degrees starting at k*45, which leaves a
        // 4-degree gap before the next leaf.
        float degree1 = 41 * positionNumberInFlower + 4 * positionNumberInFlower;
        StarViewUtils.PointF p1 = Utils.PointOnCircle(radius, degree1, new StarViewUtils.PointF(startWidth, startHeight));
        StarViewUtils.PointF p2 = Utils.PointOnCircle(radius, degree1 + 41, new StarViewUtils.PointF(startWidth, startHeight));

        // dist is the chord from p1 to p2, which is 2R·sin(20.5°). For R = 48px this is about
        // 33.6px, giving a half-disc radius of about 16.8px.
        double xDiff = 1.0 * (p1.X - p2.X);
        double yDiff = 1.0 * (p1.Y - p2.Y);
        double dist = Math.sqrt(Math.pow(xDiff, 2) + Math.pow(yDiff, 2));
        float circleRadius = (float) dist / 2;

        // By Pythagoras, bigDist is the distance from the flower centre to the chord's midpoint,
        // about 45px for R = 48px. The ray at degree1 + 20.5 bisects the leaf, so center lands on
        // that midpoint.
        double bigDist = Math.sqrt(Math.pow(radius, 2) - Math.pow(circleRadius, 2));
        StarViewUtils.PointF center = Utils.PointOnCircle((float) bigDist, degree1 + 20.5f, new StarViewUtils.PointF(startWidth, startHeight));

        // two lines
        Path r = new Path();
        // With the default fill style, this path fills the triangle formed by the centre, p1 and
        // p2; the final moveTo adds nothing.
        r.moveTo(startWidth, startHeight);
        r.lineTo(p1.X, p1.Y);
        r.lineTo(p2.X, p2.Y);
        r.moveTo(startWidth, startHeight);

        canvas.drawPath(r, blackPaint);

        // semi circle
        Path r1 = new Path();
        RectF a = new RectF();
        a.set((center.X - circleRadius), (center.Y - circleRadius), (center.X + circleRadius), (center.Y + circleRadius));
        // start angle in whole degrees
        int startAngle = (int) Math.toDegrees(Math.atan2(p1.Y - p2.Y, p1.X - p2.X));
        r1.addArc(a, startAngle, 180.0f);

        canvas.drawPath(r1, blackPaint);
    }
}
