/*
 * Enumerates four modes: none, requestEnc, responseEnc and both.
 */
package nn.util;

public enum ioEnc {
    none,
    requestEnc,
    responseEnc,
    both
}
