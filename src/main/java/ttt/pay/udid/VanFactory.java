/*
 * Declares an empty class with no fields or methods.
 */
package ttt.pay.udid;

public class VanFactory {
}
