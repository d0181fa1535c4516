/*
 * Abstract checked exception that file-reader failures can extend; it adds no fields or behavior.
 */
package com.dravoro.util.appfile.reader.exception;

public abstract class FileReaderException extends Exception {

	private static final long serialVersionUID = 1L;

}
