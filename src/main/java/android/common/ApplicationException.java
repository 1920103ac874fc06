/*
 * A checked exception that carries only a message and no cause.
 */
package android.common;

public class ApplicationException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApplicationException(String message) {
		super(message);
	}
}
