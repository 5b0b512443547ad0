/*
 * Immutable record of a hot-list entry: a numeric id, a lookup string and an integer notify
 * option, all set in the constructor and read back through getters.
 */
package com.britenix.privateline.data;

public class HotContactData {

	private final long mId;
	private final String mLookup;
	private final int mNotifyOption;
	
	
	
	public HotContactData(long id, String lookup,
                          int notifyOption) {
		mId = id;
		mLookup = lookup;
		mNotifyOption = notifyOption;
	}

	
	public long getId() {
		return mId;
	}
	public String getLookup() {
		return mLookup;
	}
	public int getNotifyOption() {
		return mNotifyOption;
	}	
	
	@Override
	public String toString() {
		return "HotContact [mId=" + mId + ", mLookup=" + mLookup
				+ ", mNotifyOption=" + mNotifyOption + "]";
	}
	
	
}
