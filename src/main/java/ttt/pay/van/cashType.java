/*
 * Cash transaction kinds, which cashTypeHelper maps to database codes and to names.
 */
package ttt.pay.van;

public enum cashType {
    none,
    personal,
    company
}
