/*
 * Unchecked exception with only the default constructor, carrying no message.
 */
package csdk.gluads.impl;

public class DisabledException extends RuntimeException {
}
