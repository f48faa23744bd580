package ttt.htong.gs.pref;

/**
 * Shared fling limits; mutable statics, so a change applies app-wide.
 */
public class prefConst
{
	public static int FlingMax = 250;
	public static int FlingMin = 120;
	public static int FlingVelocity = 200;
}
