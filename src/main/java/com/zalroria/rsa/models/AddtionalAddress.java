/*
 * An address whose type label follows a user-given nickname and defaults to "Other". Its
 * required-field check also demands the nickname once any part of the address is filled.
 */
package com.zalroria.rsa.models;

public class AddtionalAddress extends Address {
	private String nickName = null;

	public AddtionalAddress() {
		super("Other");
	}

	public String getNickName() {
		return nickName;
	}

	/**
	 * nickName must be non-null, since length() is called on it. Any non-empty value, even spaces,
	 * becomes the type, while "" resets the type to "Other".
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
		if (nickName.length() > 0) {
			this.setType(nickName);
		} else {
			this.setType("Other");
		}
	}

	@Override
	public String validRequired() {
		StringBuffer alterStr = new StringBuffer();
		String lineFormat = ". %s %s\n";
		// A nickname alone also makes the address count as started. The Name line comes first;
		// e.g. with the nickname never set and only zip filled, the result is ". Other Name\n.
		// Other Street Address\n. Other City\n. Other State\n".
		if ((this.street != null && this.street.trim().length() > 0)
				|| (this.city != null && this.city.trim().length() > 0)
				|| (this.state != null && this.state.trim().length() > 0)
				|| (this.zip != null && this.zip.trim().length() > 0)
				|| (this.nickName != null && this.nickName.trim().length() > 0)) {
			if (this.nickName == null || this.nickName.trim().length() == 0) {
				alterStr.append(String.format(lineFormat, this.type, "Name"));
			}

			if (this.street == null || this.street.trim().length() == 0) {
				alterStr.append(String
						.format(lineFormat, this.type, "Street Address"));
			}
			if (this.city == null || this.city.trim().length() == 0) {
				alterStr.append(String.format(lineFormat, this.type, "City"));
			}
			if (this.state == null || this.state.trim().length() == 0) {
				alterStr.append(String.format(lineFormat, this.type, "State"));
			}
			if (this.zip == null || this.zip.trim().length() == 0) {
				alterStr.append(String.format(lineFormat, this.type, "Zip Code"));
			}
		}

		return alterStr.toString();
	}

}
