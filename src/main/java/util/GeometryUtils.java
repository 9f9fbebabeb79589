/*
 * Turns a rotated box into corner points and an integer bounding rectangle. toCorners builds four
 * corners from the box's accessor values and a rotation. boundingRect takes the axis-aligned
 * extent of such points and can map it through a matrix. selectBox chooses which box of an element
 * to use.
 */
package util;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.internal.mlkit_vision_text_bundled_common.g_2;
import com.google.android.gms.internal.mlkit_vision_text_bundled_common.p4;

import java.util.Arrays;
import java.util.List;

public abstract class GeometryUtils {
    /**
     * The list must hold Points, and the minimum and maximum of each coordinate give the box; an
     * empty list leaves the starting extremes in place. mapRect replaces the rectangle with the
     * bounds of its mapped corners, and rounding then gives integer edges.
     */
    public static Rect boundingRect(List corners, Matrix rotationMatrix) {
        int top = Integer.MAX_VALUE;
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Point p : (List<Point>) corners) {
            left = Math.min(left, p.x);
            right = Math.max(right, p.x);
            top = Math.min(top, p.y);
            bottom = Math.max(bottom, p.y);
        }
        RectF rect = new RectF(left, top, right, bottom);
        if (rotationMatrix != null) rotationMatrix.mapRect(rect);
        Rect trueRect = new Rect();
        rect.round(trueRect);

        return trueRect;
    }

    /**
     * The checks run in order, t() first and then o(), with q() as the fallback.
     */
    public static p4 selectBox(g_2 element) {
        if (element.t()) return element.p().p();
        if (element.o()) return element.r().o();
        return element.q();
    }

    public static List toCorners(p4 boundingBox) {
        Point[] corners = new Point[4];

        // The value of o() is taken as degrees, and the (int) casts below truncate toward zero.
        double sinA = Math.sin(Math.toRadians(boundingBox.o()));
        double cosA = Math.cos(Math.toRadians(boundingBox.o()));
        // Example: with o() at 0, q() 10, r() 20, s() 30 and p() 5, the corners come out as
        // (10,20), (40,20), (40,25) and (10,25).
        corners[0] = new Point(boundingBox.q(), boundingBox.r());
        corners[1] = new Point((int) (boundingBox.q() + boundingBox.s() * cosA),
                (int) (boundingBox.r() + boundingBox.s() * sinA));
        corners[2] = new Point((int) (corners[1].x - boundingBox.p() * sinA), (int) (corners[1].y + boundingBox.p() * cosA));
        // The fourth corner closes the parallelogram as corner 0 plus corner 2 minus corner 1.
        corners[3] = new Point(corners[0].x + corners[2].x - corners[1].x, corners[0].y + corners[2].y - corners[1].y);

        return Arrays.asList(corners);
    }
}
