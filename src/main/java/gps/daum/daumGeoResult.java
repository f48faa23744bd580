/*
 * Parses a "channel" XML response into public fields and collects each inline "item" child into
 * item; from() returns null instead of throwing when parsing fails.
 */
package gps.daum;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

@Root(name = "channel")
public class daumGeoResult {
	@Element(required = false)
	public int result;
	@Element(required = false)
	public String q;
	@Element(required = false)
	public String title;
	@Element(required = false)
	public String link;
	@Element(required = false)
	public String description;
	@Element(required = false)
	public String lastBuildDate;
	@Element(required = false)
	public int pageCount;
	@Element(required = false)
	public int totalCount;
	@Element(required = false)
	public String generator;
	
	@ElementList(required = false, inline = true, name = "item")
    public List<daumGeoItem>  item;
	
	public daumGeoResult() {}
	public daumGeoResult(daumGeoItem[]  items)
	{
		// Arrays.asList yields a fixed-size view of the array, so later add or remove calls on
		// item throw.
		item = Arrays.asList(items);
	}
	
	public static daumGeoResult from(String xml)
	{
		try {
			// Passing false makes the read non-strict, so elements with no matching field are
			// skipped instead of failing the parse.
			return new Persister().read(daumGeoResult.class, xml, false);
		} catch (Exception e) {
			Log.e("daumGeoResult", "", e);
		}
		return null;
	}
}
