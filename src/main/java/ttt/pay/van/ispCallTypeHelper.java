/*
 * Converts ispCallType to and from strings for Intent extras. receipt is written as "none", and
 * fromStr has no branch for receipt, so it reads back as none.
 */
package ttt.pay.van;

public class ispCallTypeHelper {

	/**
	 * Unrecognised strings, like null, yield none.
	 */
	public static ispCallType fromStr( String dbStr) {
		ispCallType res = ispCallType.none; 

		if( dbStr == null || "none".equals( dbStr)) 	res = ispCallType.none;
		else if( "auth".equals( dbStr)) 				res = ispCallType.auth;
		else if( "cancel".equals( dbStr)) 				res = ispCallType.cancel;
		else if( "lookup".equals( dbStr)) 				res = ispCallType.lookup;
		
		return res;
	}

	public static String toStr( ispCallType i) {
		
		String str = "none";

		if( i != null) {
			switch( i) {
			case receipt: str = "none"; break;
			case auth: str = "auth"; break;
			case cancel: str = "cancel"; break;
			case lookup: str = "lookup"; break;
			}
		}
		
		return str;
	}
}
