/*
 * Maps a minute count to a fixed set of expiry choices, falling back to OTHER for any value that
 * is not listed.
 */
package com.britenix.privateline.data;

import java.util.HashMap;
import java.util.Map;

public enum ExpireType {

	MIN_0 (0),
	MIN_30 (30),
	MIN_60 (60),
	MIN_120 (120),
	MIN_180 (180),
	OTHER(-1);
	
	private static final Map<Integer,ExpireType> mapping = new HashMap<Integer, ExpireType>();
	
	private int expireMin;
	
	
	static {
		for (ExpireType expireTime : values()) {
		    mapping.put(expireTime.getExpireMin(), expireTime);
		}
	}
	
	ExpireType(int expireMin) {
		this.expireMin = expireMin;
	}
	
	public int getExpireMin() {
		return this.expireMin;
	}
	
	public void setExpireMin(int expireMin) {
		this.expireMin = expireMin;
	}
	
	/**
	 * An unmatched value such as 45 is written into the shared OTHER constant and OTHER is
	 * returned, so OTHER.getExpireMin() then reads 45 until the next unmatched lookup.
	 */
	public static ExpireType lookupExpireTime(int expireTimeValue){
		ExpireType expireTime = mapping.get(expireTimeValue);
		if (expireTime==null) {
			OTHER.setExpireMin(expireTimeValue);
			expireTime = OTHER;
		}
		return expireTime ; 
	}
	
	
	
}
