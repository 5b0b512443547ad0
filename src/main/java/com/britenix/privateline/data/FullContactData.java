/*
 * Pairs one ContactData with the list of its PhoneData entries; both references are stored as
 * given, returned by the getters, and printed together by toString for logging.
 */
package com.britenix.privateline.data;

import java.util.List;

public class FullContactData {

	private final ContactData contactData;
	private final List<PhoneData> phoneDataList; 
	
	public FullContactData(ContactData contactData,
			List<PhoneData> phoneDataList) {
		this.contactData = contactData;
		this.phoneDataList = phoneDataList;
	}
	
	
	public ContactData getContactData() {
		return contactData;
	}

	
	public List<PhoneData> getPhoneData() {
		return phoneDataList;
	}


	@Override
	public String toString() {
		return "FullContactData [contactData=" + contactData
				+ ", phoneDataList=" + phoneDataList + "]";
	} 
	
	
	
}
