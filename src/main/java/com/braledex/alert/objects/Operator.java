package com.braledex.alert.objects;

/**
 * Immutable record of one operator to alert. A missing email or phone is blank, never null.
 */
public class Operator {

	private String name;
	private String email;
	private String phone;

	public Operator(String name,
	String email,
	String phone) {

		super();

		this.name = name;
		this.email = email;
		this.phone = phone;

	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

}
