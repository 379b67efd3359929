/*
 * Draws a pair of figures at a quarter and three quarters of posX, on the line at half of posY.
 * The figures are the letters L and F, two plus signs each holding three grey squares, or two plus
 * signs with white circles near two arm ends. The MIRROR value given at construction picks the
 * figure, and onDraw dispatches on it to the matching create method. Plus outlines come from
 * createPlus in the colour passed in, and the ViewConfig dp sizes are converted to pixels once in
 * the constructor.
 */
package com.alretec.eyebooster.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.alretec.eyebooster.utils.Utils;

public class MirrorView extends View {
    private Paint paint = new Paint();
    private Paint white = new Paint();
    private double radius;
    private MIRROR type;
    private double posX;
    private double posY;
    private Context ctx;
    float plusThickness;
    float plusWidth;
    float VER;
    float HOR1;
    float HOR2;

    public enum MIRROR {
        LF,
        PLUSR3,
        PLUSO2
    }

    /**
     * System.nanoTime modulo 3 can be negative, so Math.abs maps it into 0..2. For example, -5 % 3
     * is -2, which gives index 2 (PLUSO2).
     */
    public static MIRROR getRandomMirror() {
        return MIRROR.values()[(int) Math.abs(System.nanoTime() % MIRROR.values().length)];
    }

    public MirrorView(Context context, double posx, double posy, double rad, int color, MIRROR type) {
        super(context);

        ctx = context;
        posX = posx;
        posY = posy;
        radius = rad;
        this.type = type;
        paint.setColor(color);

        white.setColor(Color.WHITE);

        // Converted once here so that every draw and every createPlus call reuses the same pixel
        // sizes.
        plusThickness = Utils.dpTopx(ViewConfig.PLUS_THICKNESS, ctx);
        plusWidth = Utils.dpTopx(ViewConfig.PLUS_WIDTH, ctx);

        // posx and posy act as the width and height of the drawing area, and the figures sit at
        // its quarter and three-quarter marks on the horizontal midline.
        VER = (float) posy / 2;
        HOR1 = (float) posx * 0.25f;
        HOR2 = (float) posx * 0.75f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        switch (type) {
            case LF:
                createLF(canvas);
                break;
            case PLUSR3:
                Paint r = new Paint();
                r.setColor(Color.GRAY);
                createPlusWithThreeRectInMiddle(canvas, r);
                break;
            case PLUSO2:
                createPlusWithCircleInCorner(canvas);
                break;
        }
    }

    private void createLF(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setStrokeWidth(Utils.dpTopx(ViewConfig.STROKE_WIDTH, ctx));
        textPaint.setTextSize(Utils.dpTopx(ViewConfig.LF_TEXT_SIZE, ctx));

        // textPaint keeps Paint's default black colour and left alignment, so HOR1 and HOR2 mark
        // each letter's left edge and VER its baseline.
        canvas.drawText("L", HOR1, VER, textPaint);
        canvas.drawText("F", HOR2, VER, textPaint);
    }

    private void createPlusWithThreeRectInMiddle(Canvas canvas, Paint r) {
        // create 2 plus
        float y = (float) posY / 2;
        float x1 = (float) posX * 0.25f;
        float x2 = (float) posX * 0.75f;
        createPlus(canvas, x1, y);
        createPlus(canvas, x2, y);

        // Each square's half-side is 0.8 of the arm's half-thickness. With 20dp, the 16dp
        // half-side fits inside the 40dp-wide arm.
        float radius2 = plusThickness * 0.8f;

        // draw 3 squares in plus1
        createRectInside(x1, y, radius2, canvas, r);
        // An offset of two thirds of plusWidth puts the outer squares on the left plus's vertical
        // arm and on the right plus's horizontal arm. At 66.7dp the offset is 44.4dp, and 44.4 +
        // 16 stays inside the arm length.
        createRectInside(x1, y - plusWidth * 2 / 3, radius2, canvas, r);
        createRectInside(x1, y + plusWidth * 2 / 3, radius2, canvas, r);

        // draw 3 squares in plus2
        createRectInside(x2, y, radius2, canvas, r);
        createRectInside(x2 - plusWidth * 2 / 3, y, radius2, canvas, r);
        createRectInside(x2 + plusWidth * 2 / 3, y, radius2, canvas, r);
    }

    private void createPlusWithCircleInCorner(Canvas canvas) {
        // create 2 plus
        createPlus(canvas, HOR1, VER);
        createPlus(canvas, HOR2, VER);

        // The circles sit three quarters of the way along an arm, 50dp from the centre for a
        // 66.7dp arm. The left plus gets its top and right arms and the right plus its bottom and
        // left arms, and the radius is passed through unconverted, as pixels.
        float c = plusWidth * 3 / 4;

        // draw 4 circles near the ends of the plus arms
        createCircle(HOR1, (VER - c), ViewConfig.CIRCLE_RADIUS_IN_PLUS, canvas, white);
        createCircle((HOR1 + c), VER, ViewConfig.CIRCLE_RADIUS_IN_PLUS, canvas, white);
        createCircle(HOR2, (VER + c), ViewConfig.CIRCLE_RADIUS_IN_PLUS, canvas, white);
        createCircle((HOR2 - c), VER, ViewConfig.CIRCLE_RADIUS_IN_PLUS, canvas, white);
    }

    /**
     * Traces the 12 corners of a plus clockwise on screen, starting at the top arm's right edge.
     * Each arm is 2*plusThickness wide and reaches plusWidth from (x, y), and the last lineTo
     * returns to the start.
     */
    private void createPlus(Canvas canvas, float x, float y) {
        Path path = new Path();
        path.moveTo(x + plusThickness, (y - plusWidth));
        path.lineTo((x + plusThickness), (y - plusThickness));
        path.lineTo((x + plusWidth), (y - plusThickness));
        path.lineTo((x + plusWidth), (y + plusThickness));
        path.lineTo((x + plusThickness), (y + plusThickness));
        path.lineTo((x + plusThickness), (y + plusWidth));
        path.lineTo((x - plusThickness), (y + plusWidth));
        path.lineTo((x - plusThickness), (y + plusThickness));
        path.lineTo((x - plusWidth), (y + plusThickness));
        path.lineTo((x - plusWidth), (y - plusThickness));
        path.lineTo((x - plusThickness), (y - plusThickness));
        path.lineTo((x - plusThickness), (y - plusWidth));
        path.lineTo((x + plusThickness), (y - plusWidth));
        canvas.drawPath(path, paint);
    }

    private void createCircle(float x, float y, float radius, Canvas canvas, Paint p) {
        canvas.drawCircle(x, y, radius, p);
    }

    /**
     * Builds a square with half-side l centred on (x, y), starting at the top midpoint. The fill
     * closes the path back to that start point, completing the top edge, and the trailing moveTo
     * adds nothing visible.
     */
    private void createRectInside(float x, float y, float l, Canvas canvas, Paint p) {
        Path path = new Path();
        path.moveTo(x, y - l);
        path.lineTo(x + l, y - l);
        path.lineTo(x + l, y + l);
        path.lineTo(x - l, y + l);
        path.lineTo(x - l, y - l);
        path.moveTo(x, y - l);
        canvas.drawPath(path, p);
    }
}
