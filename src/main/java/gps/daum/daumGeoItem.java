package gps.daum;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One place found for an address: &lt;item&gt;&lt;title&gt;address&lt;/title&gt;&lt;lat&gt;..&lt;/lat&gt;&lt;lng&gt;..&lt;/lng&gt;&lt;/item&gt;
 */
@Root(name = "item")
public class daumGeoItem {
	@Element(required = false)
	public String title;
	@Element(required = false)
	public double lat;
	@Element(required = false)
	public double lng;

	public daumGeoItem() {}

	/**
	 * The found address as the service writes it; null when the item has none.
	 */
	public String getAddr()
	{
		return title;
	}
}
