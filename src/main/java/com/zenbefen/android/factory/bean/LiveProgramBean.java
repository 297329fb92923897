/*
 * Holds one entry of a live schedule as six strings. Both flags are text, so display must equal
 * "0" to hide a row and zhi_play must equal "1" to mark the live one.
 */
package com.zenbefen.android.factory.bean;

/**
 * A programme of a live schedule: its day and start, shown time and theme; display "0" hides it, zhi_play "1" marks it live.
 */
public class LiveProgramBean {
	/**
	 * stime is the time shown to the user. It is kept apart from dates and start_time, which place
	 * the programme in the schedule.
	 */
	private String stime;
	private String theme;
	private String dates;
	private String start_time;
	/**
	 * A null display is not "0", so an unset row is not hidden.
	 */
	private String display;
	private String zhi_play;

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getDates() {
		return dates;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getZhi_play() {
		return zhi_play;
	}

	public void setZhi_play(String zhi_play) {
		this.zhi_play = zhi_play;
	}
}
