package com.dorvarex.escore.sdk.widget;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The texts of one ad as the walls show them.
 */
public class GeneralInfo {
	/**
	 * Leading digits, optional spaces, then the rest.
	 */
	private static final Pattern SCORE = Pattern.compile("(\\d+)\\s*(.*)");

	public String wall_icon_Url;
	public String wall_left_first;
	public String wall_left_second;
	public String wall_left_third;
	public String wall_right;
	public String wall_desc;
	public String scoreUnit;

	/**
	 * The points that wall_right offers, such as "100" of "+100金币"; the text after the number
	 * becomes scoreUnit. Null when wall_right holds no number.
	 */
	public String getScore() {
		// find() skips any text before the number, such as "+". A null wall_right is matched as
		// empty and gives null.
		Matcher matcher = SCORE.matcher(wall_right == null ? "" : wall_right);
		if (!matcher.find()) {
			return null;
		}
		// Each call overwrites scoreUnit, so scoreUnit is only current after a call.
		scoreUnit = matcher.group(2);
		return matcher.group(1);
	}
}
