/*
 * Names which van a transaction used, with none as the default.
 */
package ttt.pay.van;

public enum vanType 
{
	none,
	KSNET,
	KCP,
	NICE,
	KIS,
	KOVAN,
	JTNET,
	UDID
}
