/*
 * Splits a minute count into hours and minutes and formats them as readable text; the setters
 * change each part on its own, so getTotalMinutes recombines whatever they currently hold.
 */
package com.britenix.privateline.modules.settings;

public class TimeEntry {

	private int hours;

	private int minutes;

	public TimeEntry(int totalMinutes) {

		this.hours = (totalMinutes / 60);
		this.minutes = (totalMinutes % 60);
	}

	public int getHours() {

		return hours;
	}

	public void setHours(int hours) {

		this.hours = hours;
	}

	public int getMinutes() {

		return minutes;
	}

	public void setMinutes(int minutes) {

		this.minutes = minutes;
	}

	public int getTotalMinutes() {

		return hours * 60 + minutes;
	}

	/**
	 * Convert minutes into hours and minutes.
	 *
	 * @return String Formatted hour string.
	 */
	public String getHoursMinutes() {

		// Example: 90 minutes gives "1:30 Hour", 120 gives "2 Hours", 5 gives "5 Minutes", 0 gives
		// "Off"; minutes below 10 get a leading zero.
		return hours > 0 ? Integer.toString(hours) +
				(minutes == 0 ? "" : (":" + ((minutes < 10) ? "0" : "") + minutes)) +
				" Hour" + (hours > 1 ? "s" : "") :

				(minutes != 0 ? (Integer.toString(minutes) + " Minute" + (minutes == 1 ? "" : "s")) :
					"Off");
	}
}
