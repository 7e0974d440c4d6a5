/*
 * Stand-in for com.seldatix.ir, which this build cannot have: the checked exception that the
 * Hanja expanders throw.
 */
package com.seldatix.ir.common.exception;

public class IRException extends Exception {
	public IRException(String message, Throwable cause) {
		super(message, cause);
	}
}
