/*
 * An unchecked exception built either from a message or from a number that is turned into the
 * message text.
 */
package com.dravoro.app.dict.engine.exception;

/**
 * Unchecked failure of the dictionary engine: a missing engine file, an invalid command string, or a
 * failed EngAssert check (which passes the number of the failed assertion).
 */
public class EngRunTimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EngRunTimeException(String message) {
		super(message);
	}

	public EngRunTimeException(int messageId) {
		// For example, 7 gives the message "Engine assertion failed: 7".
		super("Engine assertion failed: " + messageId);
	}
}
