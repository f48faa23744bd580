package nn.srv;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 위치 정보. (임시 운영(GS 고급))
 */
@Root
public class nnLoc extends nnData
{
	public nnLoc()
	{
		dataType = 33;
	}
	
	/**
	 * Absent elements read as 0.0 for mLon and mLat and as false for mOnOff.
	 */
	public nnLoc(double lon, double lat, boolean onOff)
	{
		dataType = 33;
		this.mLon = lon;
		this.mLat = lat;
		this.mOnOff = onOff;
	}

	/**
	 * 위치 정보 LONGITUDE.
	 */
	@Element(required = false)
	public double						mLon;

	/**
	 * 위치 정보 LATITUDE.
	 */
	@Element(required = false)
	public double						mLat;
	
	@Element(required = false)
	public boolean						mOnOff;
}
