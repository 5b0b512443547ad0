/*
 * Yes/no choice whose getValue, 1 or 0, is what VoiceMailForwarder writes into a contact's
 * send-to-voicemail column.
 */
package com.britenix.privateline.modules.calls;

public enum ForwardingOption {

	YES(1), NO(0);
	
	private int value;
	
	public int getValue() {
		return value;
	}

	ForwardingOption(int value) {
		this.value = value;
	}
	
	
}
