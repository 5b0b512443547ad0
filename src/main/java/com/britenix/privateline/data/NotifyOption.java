/*
 * Two-state on/off option whose int value is 1 for ON and 0 for OFF.
 */
package com.britenix.privateline.data;

public enum NotifyOption {

	ON(1), OFF(0);
	
	private int value;
	
	public int getValue() {
		return value;
	}

	NotifyOption(int value) {
		this.value = value;
	}
	
	
}
