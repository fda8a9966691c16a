package app.util2;

import android.graphics.Path;
import android.graphics.PointF;

public final class BezierUtils {

    static {
        Math.toRadians(360.0);
    }

    /**
     * Adds a cubic curve from pointB to pointC approximating a circular arc centred on pointA.
     */
    public static void addCurve(Path path, PointF pointA, PointF pointB, PointF pointC, boolean addMoveToA) {
        if (addMoveToA) {
            // add a starting point
            path.moveTo(pointB.x, pointB.y);
        }

        if (pointB.equals(pointC)) {
            // no curve to add
            return;
        }

        double v1x = pointB.x - pointA.x;
        double v1y = pointB.y - pointA.y;
        double v2x = pointC.x - pointA.x;
        double v2y = pointC.y - pointA.y;
        double v1LengthSq = v1x * v1x + v1y * v1y;
        // Equals |v1|^2 plus v1·v2; for a quarter arc of radius 1 it is 1 + 0 = 1.
        double v1LengthSqPlusDot = v1x * v2x + v1LengthSq + v1y * v2y;
        // distance factor of the control points along the tangents at B and C
        double controlFactor = (Math.sqrt(v1LengthSq * 2.0 * v1LengthSqPlusDot) - v1LengthSqPlusDot)
                * (4.0 / 3.0) / (v1x * v2y - v1y * v2x);

        // Control points are offset from B and C along perpendiculars to the radii, that is along
        // the arc's tangents.
        path.cubicTo((float)(pointA.x + v1x - controlFactor * v1y), (float)(pointA.y + v1y + v1x * controlFactor),
                (float)(pointA.x + v2x + controlFactor * v2y), (float)(pointA.y + v2y - controlFactor * v2x),
                pointC.x, pointC.y);
    }

}
