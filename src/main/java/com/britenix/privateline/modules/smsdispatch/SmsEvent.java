/*
 * Immutable pair of an SMS sender address and message body that can travel between Android
 * components as a Parcelable. writeToParcel writes the address and then the message, and CREATOR
 * reads them back in that same order, so the two must change together. Equality and hashing
 * compare both fields, treating two nulls as equal.
 */
package com.britenix.privateline.modules.smsdispatch;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsEvent implements Parcelable {

	public static final Parcelable.Creator<SmsEvent> CREATOR
		   = new Parcelable.Creator<SmsEvent>() {
        public SmsEvent createFromParcel(Parcel in) {
			// Read order must match writeToParcel: address first, then message.
			String address = in.readString();
			String message = in.readString();
			SmsEvent info = new SmsEvent(address, message);
			return info;
        }

        public SmsEvent[] newArray(int size) {
            return new SmsEvent[size];
        }
    };
	/**
	 * original address
	 */
	private final String mAddress;
	/**
	 * Original sms message
	 */
	private final String mMessage;

	public SmsEvent(String address, String message) {
			mAddress = address;
			mMessage = message;
	}

	public String getAddress() {
			return mAddress;
	}

	public String getMessage() {
			return mMessage;
	}

	@Override
	public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Example: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
			result = prime * result + ((mAddress == null) ? 0 : mAddress.hashCode());
			result = prime * result + ((mMessage == null) ? 0 : mMessage.hashCode());
			return result;
	}

	@Override
	public boolean equals(Object obj) {
			if (this == obj)
					return true;
			if (obj == null)
					return false;
			// Exact class comparison, so an instance of a subclass never equals an SmsEvent.
			if (getClass() != obj.getClass())
					return false;
			SmsEvent other = (SmsEvent) obj;
			if (mAddress == null) {
					if (other.mAddress != null)
							return false;
			} else if (!mAddress.equals(other.mAddress))
					return false;
			if (mMessage == null) {
					if (other.mMessage != null)
							return false;
			} else if (!mMessage.equals(other.mMessage))
					return false;
			return true;
	}

	@Override
	public String toString() {
			return "SmsEvent [mAddress=" + mAddress + ", mMessage=" + mMessage
				   + "]";
	}

	@Override
	public int describeContents() {
			// No file descriptors are written, so no special content flags.
			return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeString(mAddress);
			parcel.writeString(mMessage);
	}

}
