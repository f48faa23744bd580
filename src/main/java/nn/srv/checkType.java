/*
 * Lists three check kinds as plain enum constants, with none first.
 */
package nn.srv;

public enum checkType {none, askGsChange, askAssign}
