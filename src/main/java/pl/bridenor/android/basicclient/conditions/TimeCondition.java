/*
 * Checks whether the current local time of day lies strictly between two bounds taken from the
 * expected value, comparing only hours and minutes.
 */
package pl.bridenor.android.basicclient.conditions;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeCondition implements IBasicCondition {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.bridenor.android.basicclient.conditions.IBasicCondition#checkCondition
	 * (android.support.v4.app.FragmentActivity, java.lang.String)
	 */
	@Override
	public boolean checkCondition(FragmentActivity fragmentActivity,
			String expectedValue) {
		boolean result = true;

		// parse condition String
		// Expects two epoch-millisecond values joined by "_"; only their local HH:mm part is used.
		String[] cond = expectedValue.split("_");

		// Fewer than two parts throws ArrayIndexOutOfBoundsException and non-numeric parts throw
		// NumberFormatException; neither is caught.
		String time1 = cond[0];
		String time2 = cond[1];

		Calendar now = Calendar.getInstance();
		Date beginTime = new Date(Long.valueOf(time1));
		Date endTime = new Date(Long.valueOf(time2));
		Date currentTime = now.getTime();
		// HH:mm strings compare correctly as text because both fields are zero-padded and fixed
		// width, e.g. "09:05" sorts before "17:30".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"HH:mm");
		Log.i("TimeCondition", simpleDateFormat.format(beginTime));
		Log.i("TimeCondition", simpleDateFormat.format(endTime));
		Log.i("TimeCondition", simpleDateFormat.format(currentTime));
		// Both bounds are exclusive at minute precision: at 09:05:59 a begin of 09:05 does not
		// match. A window crossing midnight, such as 22:00 to 02:00, never matches.
		if (simpleDateFormat.format(beginTime).compareTo(
				simpleDateFormat.format(currentTime)) < 0
				&& simpleDateFormat.format(endTime).compareTo(
						simpleDateFormat.format(currentTime)) > 0) {
			Log.i("TimeCondition", "Pomiedzy");
		} else {
			Log.i("TimeCondition", "Poza ramami czasowymi");
			result = false;
		}
		return result;
	}
}
