package com.telnotix.hamster.lock;

/**
 * The app lock of one API server: set when it has a password.
 */
public class LockInfo {

	private final String password;

	LockInfo(String password) {
		this.password = password;
	}

	public boolean isIs_lock() {
		return !password.isEmpty();
	}

	public String getPassword() {
		return password;
	}
}
