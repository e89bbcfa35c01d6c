// Stand-in for Easemob chat SDK: the checked exception of contact operations.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
