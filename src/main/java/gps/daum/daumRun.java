package gps.daum;

/**
 * Receives a geocoding result on the request thread, not the UI thread. The result is null when
 * the request failed.
 */
public interface daumRun {
	public void run(daumGeoResult r);
}
