/*
 * Plain holder for a password and the time it was stored, both kept as strings with no checks or
 * conversion.
 */
package com.calbevex.setterGetter;

public class InsertPassword {
	private String Password;
	private String PasswordStoreTime;

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getPasswordStoreTime() {
		return PasswordStoreTime;
	}

	public void setPasswordStoreTime(String passwordStoreTime) {
		this.PasswordStoreTime = passwordStoreTime;
	}

}
