package ttt.pay.udid;

public class Bezier {

    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    public Bezier(TimedPoint startPoint, TimedPoint control1,
                  TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
    }

    /**
     * Calculates a best estimated length of a cubic bezier curve.
     *
     * @return Returns best estimated distance that can be used to calculate
     * amount of needed segments and their according width.
     */
    public float length() {
        int steps = 10;
        double length = 0;
        int i;
        double  cx = 0, cy = 0, px = 0, py = 0, xdiff = 0, ydiff = 0;

        for (i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            cx = point(t, this.startPoint.x, this.control1.x, this.control2.x,
                    this.endPoint.x);
            cy = point(t, this.startPoint.y, this.control1.y, this.control2.y,
                    this.endPoint.y);

            if (i > 0) {
                xdiff = cx - px;
                ydiff = cy - py;

                length = length + Math.sqrt(xdiff * xdiff + ydiff * ydiff);
            }

            px = cx;
            py = cy;
        }

        return (float) length;
    }

    /**
     * Equation how to get cubic bezier curve.
     *
     * @param value        current iteration value
     * @param start        starting value supplied
     * @param control1     first control point
     * @param control2     second control point
     * @param end          end value
     * @return             return value of cubic bezier curve based on parameters
     */
    public double point(float value, float start, float control1, float control2, float end) {
        return (1.0 - value) * (1.0 - value) * (1.0 - value) * start
                + 3.0 * (1.0 - value) * (1.0 - value) * value * control1 + 3.0 *
                (1.0 - value) * value * value * control2 + value * value * value * end;
    }
}
