/*
 * A checked exception that carries a message and a public integer code. The thrower may set the
 * code after construction; it is 0 until then.
 */
package com.dravoro.app.dict.engine.exception;

/**
 * Checked failure of the dictionary engine, e.g. an engine file or its translator that cannot be opened.
 */
public class EngException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Set by the thrower to tell the kind of failure: 1 when no desk could be set. */
	public int exceptionCode;

	public EngException(String message) {
		super(message);
	}
}
