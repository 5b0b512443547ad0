/*
 * Immutable value holder for one contact row: a lookup key, a display name and two integer flags,
 * all set once in the constructor and read back through getters, with toString giving a one-line
 * form for logging.
 */
package com.britenix.privateline.data;

public class ContactData {

	private final String mLookupKey;
	private final String mDisplayName;
	private final int mHasPhoneNumber;
	/**
	 * Both flags are plain ints rather than booleans, and the getters return exactly the value
	 * passed to the constructor.
	 */
	private final int mSendToVoiceMail;
	
	
	
	public ContactData(String lookupKey, String name,
                       int hasPhoneNumber, int sendToVoiceMail) {
		
		mDisplayName = name;
		mLookupKey = lookupKey;
		mHasPhoneNumber = hasPhoneNumber;
		mSendToVoiceMail = sendToVoiceMail;
	}


	public String getLookupKey() {
		return mLookupKey;
	}

	
	public int getHasPhoneNumber() {
		return mHasPhoneNumber;
	}

	
	public int getIfSendToVoiceMail() {
		return mSendToVoiceMail;
	}


	public String getName() {
		return mDisplayName;
	}
	
	@Override
	public String toString() {
		return "ContactData [mLookupKey=" + mLookupKey + ", mDisplayName="
				+ mDisplayName + ", mHasPhoneNumber=" + mHasPhoneNumber
				+ " mIfSentToVoiceMail=" + mSendToVoiceMail + "]";
	}

	
}
