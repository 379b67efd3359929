/*
 * Small mutable value types: a point with public float coordinates plus an int position, and a
 * pair that holds two such points.
 */
package com.alretec.eyebooster.utils;

public class StarViewUtils {
    public static class PointF {
        public PointF(float centerX, float centerY) {
            X = centerX;
            Y = centerY;
        }

        public float X;
        public float Y;

        /**
         * Package-private; stays 0 until setPos is called.
         */
        int pos;

        public int getPos() {
            return pos;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }
    }

    public static class Pair{
        private PointF p1;
        private PointF p2;

        public PointF getP1() {
            return p1;
        }

        public void setP1(PointF p1) {
            this.p1 = p1;
        }

        public PointF getP2() {
            return p2;
        }

        public void setP2(PointF p2) {
            this.p2 = p2;
        }

        public Pair(PointF p1, PointF p2) {
            this.p1 = p1;
            this.p2 = p2;
        }
    }
}
