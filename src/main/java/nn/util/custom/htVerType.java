/*
 * Declares an enum with three constants: none, gps and v1.
 */
package nn.util.custom;

public enum htVerType {
	none,
	gps,
	v1
}
