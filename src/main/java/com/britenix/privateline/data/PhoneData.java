/*
 * Immutable record of one phone number for a contact, tied to it by the contact's lookup key and
 * carrying an integer phone type; values are set once and returned by getters.
 */
package com.britenix.privateline.data;

public class PhoneData {
	
	private final String mLookupKey;
	private final String mPhoneNumber;
	private final int mPhoneType;
	
	public PhoneData(String mLookupKey, String mPhoneNumber, int mPhoneType) {
		this.mLookupKey = mLookupKey;
		this.mPhoneNumber = mPhoneNumber;
		this.mPhoneType = mPhoneType;
	}



	public String getLookupKey() {
		return mLookupKey;
	}
	public String getPhoneNumber() {
		return mPhoneNumber;
	}
	public int getType() {
		return mPhoneType;
	}

	@Override
	public String toString() {
		return "PhoneData [mLookupKey=" + mLookupKey + ", mPhoneNumber="
				+ mPhoneNumber + ", mPhoneType=" + mPhoneType + "]";
	}
	
	
}
