/*
 * Separating-axis tests between a circle and a convex polygon, plus a circle-circle overlap check.
 * Each polygon test projects both shapes onto candidate axes and returns false at the first axis
 * where the projections do not overlap. Otherwise it writes the axis with the smallest separating
 * distance into an Info as a normal and a minimum translation vector. circleVsPoly1 reuses static
 * scratch intervals and info between calls, while circleVsPoly2 allocates its own.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public class Collisions {

    /**
     * A range of projections onto one axis; the project methods always set min <= max.
     */
    private static class Interval {
        Interval(float min, float max) {
            this.min = min;
            this.max = max;
        }
        float min;
        float max;
    }

    /**
     * The polygon tests fill nx, ny with the unit axis of least overlap and mtx, mty with that
     * axis scaled by the signed overlap; mtd holds the running best overlap only in
     * circleVsPoly1's scratch copy.
     */
    public static class Info {
        public float nx, ny, mtd;
        public float mtx, mty;
    }

    /**
     * Touching endpoints count as intersecting: [0,2] and [2,5] give true.
     */
    public static boolean intervalsIntersect(Interval i1, Interval i2) {
        return !(i1.min > i2.max || i2.min > i1.max);
    }

    /**
     * Returns the signed shift of i1 with the smaller magnitude, a to bring i1.min to i2.max or b
     * to bring i1.max to i2.min. For i1=[0,4] and i2=[3,10], a=10 and b=-1, so -1 is returned.
     */
    public static float separateIntervals(Interval i1, Interval i2) {
        float a = i2.max - i1.min;
        float b = i2.min - i1.max;
        return Math.abs(a) < Math.abs(b) ? a : b;
    }

    /**
     * Compares squared distances with a strict less-than, so circles that only touch do not count
     * and no square root is needed.
     */
    public static boolean circleVsCircle(float cx1, float cy1, float cx2, float cy2, float r1, float r2) {
        float dx = cx2 - cx1;
        float dy = cy2 - cy1;
        float totalRadius = r1 + r2;
        return (dx*dx + dy*dy < totalRadius*totalRadius);
    }

    /**
     * points must be non-empty; the first dot product seeds both bounds, which is why the else-if
     * cannot miss a value.
     */
    private static void projectPoly(Interval result, Vector2[] points, float xAxis, float yAxis) {
        float min, max;
        min = max = points[0].dot(xAxis, yAxis);
        for (int i = 1; i < points.length; ++i) {
            float dot = points[i].dot(xAxis, yAxis);
            if (dot < min) {
                min = dot;
            }
            else if (dot > max) {
                max = dot;
            }
        }
        result.min = min;
        result.max = max;
    }


    private static void projectCircle(Interval result,
                                      float cx, float cy,
                                      float r,
                                      float xAxis, float yAxis) {
        // A circle projects to its center's dot product plus or minus r, which holds only for a
        // unit axis.
        float dotAxis = xAxis*cx + yAxis*cy;
        result.min = dotAxis - r;
        result.max = dotAxis + r;
    }

    private static boolean circleVsPolyOnAxis(Info minInfo,
                                              float cx, float cy,
                                              float r,
                                              Vector2[] points,
                                              float xAxis, float yAxis) {
        // Normalizing keeps the projections and the overlap d in world units.
        float len = Vector2.len(xAxis, yAxis);
        xAxis /= len;
        yAxis /= len;
        projectCircle(intervalA, cx, cy, r, xAxis, yAxis);
        projectPoly(intervalB, points, xAxis, yAxis);
        if (intervalsIntersect(intervalA, intervalB)) {
            float d = separateIntervals(intervalA, intervalB);
            // Keeps the axis with the least |d|; minInfo.mtd has to start large, and circleVsPoly1
            // sets it to Float.MAX_VALUE, so the first overlapping axis wins.
            if (Math.abs(d) < Math.abs(minInfo.mtd)) {
                minInfo.mtd = d;
                minInfo.nx = xAxis;
                minInfo.ny = yAxis;
            }
            return true;
        }
        return false;
    }

    /**
     * Shared buffers for circleVsPolyOnAxis and circleVsPoly1, overwritten on every call.
     */
    private static Interval intervalA = new Interval(0, 0);
    private static Interval intervalB = new Interval(0, 0);
    private static Info infotmp = new Info();

    public static boolean circleVsPoly(Info info,
                                         float cx, float cy,
                                         float r,
                                         Vector2[] vertices) {
        return circleVsPoly1(info, cx, cy, r, vertices);
    }

    public static boolean circleVsPoly1(Info info,
                                       float cx, float cy,
                                       float r,
                                       Vector2[] vertices) {
        infotmp.mtd = Float.MAX_VALUE;
        // The first axes run from the circle center to each vertex, which covers the case where a
        // corner is the nearest polygon feature.
        for (int i = 0; i < vertices.length; ++i) {
            Vector2 v = vertices[i];
            float xAxis = v.x - cx;
            float yAxis = v.y - cy;
            if (!circleVsPolyOnAxis(infotmp, cx, cy, r, vertices, xAxis, yAxis)) {
                return false;
            }
        }
        // Next come the edge normals; the modulo makes the last edge wrap back to vertex 0.
        for (int i = 0; i < vertices.length; ++i) {
            Vector2 v1 = vertices[i];
            Vector2 v2 = vertices[(i+1)%vertices.length];
            Vector2 axis = new Vector2(v2.x - v1.x, v2.y - v1.y).rotate90(1).nor();
            if (!circleVsPolyOnAxis(infotmp, cx, cy, r, vertices, axis.x, axis.y)) {
                return false;
            }
        }
        // Reached only when every axis overlapped. A normal (0,1) with mtd -3 gives mtx 0 and mty
        // -3.
        info.nx = infotmp.nx;
        info.ny = infotmp.ny;
        info.mtx = infotmp.nx * infotmp.mtd;
        info.mty = infotmp.ny * infotmp.mtd;
        return true;
    }

    /**
     * The same edge normals as circleVsPoly1's second loop, with the closing edge appended after
     * the loop.
     */
    private static void addPolyAxes(Array<Vector2> axes, Vector2[] vertices) {
        for (int i = 0; i < vertices.length-1; ++i) {
            Vector2 v1 = vertices[i];
            Vector2 v2 = vertices[i+1];
            axes.add(new Vector2(v2.x - v1.x, v2.y - v1.y).rotate90(1).nor());
        }
        Vector2 v1 = vertices[vertices.length-1];
        Vector2 v2 = vertices[0];
        axes.add(new Vector2(v2.x - v1.x, v2.y - v1.y).rotate90(1).nor());
    }

    private static void addCircleAxes(Array<Vector2> axes,
                                      float cx, float cy,
                                      Vector2[] vertices) {
        for (int i = 0; i < vertices.length; ++i) {
            Vector2 v = vertices[i];
            axes.add(new Vector2(v.x - cx, v.y - cy).nor());
        }
    }

    /**
     * Collects all edge and vertex axes first and tests them in one pass, using local intervals
     * instead of the shared ones. Edge axes come before vertex axes, so on equal overlaps an edge
     * normal is kept.
     */
    public static boolean circleVsPoly2(Info info,
                                        float cx, float cy,
                                        float r,
                                        Vector2[] vertices) {
        Array<Vector2> axes = new Array<Vector2>();
        float minDist = Float.MAX_VALUE;
        Vector2 mtvAxis = null;
        Interval intervalA = new Interval(0, 0);
        Interval intervalB = new Interval(0, 0);
        addPolyAxes(axes, vertices);
        addCircleAxes(axes, cx, cy, vertices);
        for (int i = 0; i < axes.size; ++i) {
            Vector2 axis = axes.get(i);
            projectCircle(intervalA, cx, cy, r, axis.x, axis.y);
            projectPoly(intervalB, vertices, axis.x, axis.y);
            if (!intervalsIntersect(intervalA, intervalB)) {
                return false;
            }
            float d = separateIntervals(intervalA, intervalB);
            if (Math.abs(d) < Math.abs(minDist)) {
                minDist = d;
                mtvAxis = axis;
            }
        }
        // With at least one vertex, the first overlapping axis always beats Float.MAX_VALUE, so
        // mtvAxis is set here.
        info.mtx = mtvAxis.x * minDist;
        info.mty = mtvAxis.y * minDist;
        info.nx = mtvAxis.x;
        info.ny = mtvAxis.y;
        return true;
    }
}
