/*
 * Converts inputType to and from its stored codes "INK" and "INC", and to a readable name. Any
 * other string, including null or empty, reads back as none.
 */
package ttt.pay.van;

public class inputTypeHelper {

	public static inputType fromDb( String dbStr) {
		inputType i = inputType.none; 

		if( "INK".equals( dbStr)) i = inputType.keyin;
		else if( "INC".equals( dbStr)) i = inputType.card;
		else if( dbStr == null || "".equals( dbStr)) i = inputType.none;

		return i;
	}

	/**
	 * none and null both give "".
	 */
	public static String toDb( inputType i) {

		String str = "";

		if( i != null) {
			switch( i) {
			case keyin: str = "INK"; break;
			case card: str = "INC"; break;
			}
		}

		return str;
	}

	public static String toStr( inputType i) {
		
		String str = "none";

		if( i != null) {
			switch( i) {
			case keyin: str = "keyin"; break;
			case card: str = "card"; break;
			}
		}

		return str;
	}
}
