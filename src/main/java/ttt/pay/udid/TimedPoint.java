/*
 * A mutable point of two float coordinates, both starting at 0.
 */
package ttt.pay.udid;

public class TimedPoint {
	public float x;
	public float y;
}
