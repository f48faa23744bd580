/*
 * Converts between vanType and upper-case text names. Each of the seven named values maps to its
 * own name and back unchanged.
 */
package ttt.pay.van;

public class vanTypeHelper 
{
	// -------------------------------------------------------------------------------------------------
	// vanType
	public static vanType fromDb(String db)
	{
		// Matching is exact and case-sensitive, so null or any other text gives none.
		if ("KSNET".equals(db)) return vanType.KSNET;
		if ("KCP".equals(db)) return vanType.KCP;
		if ("NICE".equals(db)) return vanType.NICE;
		if ("KIS".equals(db)) return vanType.KIS;		
		if ("KOVAN".equals(db)) return vanType.KOVAN;
		if ("UDID".equals(db)) return vanType.UDID;
		if ("JTNET".equals(db)) return vanType.JTNET;
		return vanType.none; 

	}

	public static String toDb(vanType van)
	{
		if (van == null) return "";

		switch(van)
		{
		case KSNET: return "KSNET";
		case KCP: return "KCP";
		case NICE: return "NICE";
		case KIS: return "KIS";
		case KOVAN: return "KOVAN";
		case JTNET: return "JTNET";
		case UDID: return "UDID";
		}

		// none has no case in the switch, so both null and none map to an empty string.
		return "";
	}

}
