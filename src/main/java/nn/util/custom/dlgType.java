/*
 * Kinds of dialog, with none as the fallback for unknown names.
 */
package nn.util.custom;

public enum dlgType {
	order, delivery, done, none
}
