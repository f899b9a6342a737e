package com.ixtaren.bumblebee.server.exception;

/**
 * Base excpetion class for Bumblebee.
 */
public class BumblebeeException extends RuntimeException {

	/**
	 * Default UID.
	 */
    private static final long serialVersionUID = 8987512747294565164L;

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            exception message.
	 */
    public BumblebeeException(String message) {
        // Unchecked, so the mapping and attachment code can throw it without declaring it. The
        // original exception is not kept here.
        super(message);
    }

	/**
	 * Constructor.
	 * 
	 * @param message
	 *            exception message.
	 * @param ex
	 *            original exception that led this exception to be thrown.
	 */
    public BumblebeeException(String message, Exception ex) {
        // Keeps the original exception as the cause so its stack trace reaches the log.
        super(message, ex);
    }
}
