/*
 * Converts dlgType to and from its lowercase name. A null or unmatched string maps to none, and
 * toString needs a non-null value.
 */
package nn.util.custom;

public class dlgTypeHelper {
	public static String toString(dlgType t) {
		switch (t) {
		case order:
			return "order";
			
		case delivery:
			return "delivery";
			
		case done:
			return "done";
		}
		
		return "none";
	}
	
	public static dlgType fromString(String str) {
		if("order".equals(str) )
			return dlgType.order;
		if("delivery".equals(str))
			return dlgType.delivery;
		if("done".equals(str))
			return dlgType.done;
		
		return dlgType.none;
	}
}
