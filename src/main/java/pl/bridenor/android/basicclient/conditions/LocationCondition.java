package pl.bridenor.android.basicclient.conditions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.exceptions.LastKnownLocationUnknownException;
import pl.bridenor.android.basicclient.exceptions.UnableToVerifyConditionException;
import pl.bridenor.android.basicclient.utils.shared.ParameterPicker;
import pl.bridenor.shared.datatypes.parameters.AndroidLocation;

public class LocationCondition implements IBasicCondition {
	private final String TAG = LocationCondition.class.getSimpleName();

	/**
	 * Operators used to compare current location with the point in
	 * specification
	 */
	public enum CompareOperators {
		lt, gt
	}

	/**
	 * Data is picked using ParameterPicker method. Pick location is checked
	 * whether it is in specification. <br>
	 * <b>CONDITION STRING SPECIFICATION -conditionstring.split("_")</b>
	 * <ol>
	 * <li>location distance [km] - float</li>
	 * <li>lon [decimal degrees] -double</li>
	 * <li>lat [decimal degrees] -double</li>
	 * <li>comparision operator -CompareOperators</li>
	 * <ol/>
	 * 
	 * @throws UnableToVerifyConditionException
	 * 
	 */
	@Override
	public boolean checkCondition(FragmentActivity fragmentActivity,
			String expectedValue) throws UnableToVerifyConditionException {
		// conditionStr format: eg. 100_38.457984_-4.548795_lt

		AndroidLocation androidLocation;

		// A missing location becomes UnableToVerifyConditionException, so the caller can tell
		// "unknown" apart from "false".
		try {
			androidLocation = pickLocation(fragmentActivity);
		} catch (LastKnownLocationUnknownException e) {
			throw new UnableToVerifyConditionException(TAG
					+ " Last known location inaccessible");
		}

		// parse condition String
		// Fewer than four parts throws ArrayIndexOutOfBoundsException, and bad numbers throw
		// NumberFormatException; neither is caught here.
		String[] cond = expectedValue.split("_");
		// get parameters in specification
		float radius = Float.parseFloat(cond[0]);
		// Field order is distance, lon, lat, operator; lon comes before lat, the reverse of the
		// HaversineInKM parameter order.
		double lon = Double.valueOf(cond[1]);
		double lat = Double.valueOf(cond[2]);
		// Operator names are case sensitive: only "lt" or "gt" are accepted.
		CompareOperators operator = CompareOperators.valueOf(cond[3]);

		// get parameter from pick location
		double phoneLat = androidLocation.getmLatitude();
		double phoneLon = androidLocation.getmLongitude();

		// Radius and distance are both in km. Example: with radius 100 and lt, the check passes
		// only when the phone is under 100 km from the point.
		double distance = HaversineInKM(phoneLat, phoneLon, lat, lon);

		Log.d(TAG, "Distance: " + distance + " radius: " + radius);

		switch (operator) {
		case lt:
			// Comparisons are strict, so a distance exactly equal to the radius fails both lt and
			// gt.
			if (distance < radius) {
				return true;
			}
			break;
		case gt:
			if (distance > radius) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Equatorial radius in km; this slightly overstates distances compared with a mean-radius
	 * sphere.
	 */
	static final double _eQuatorialEarthRadius = 6378.1370D;
	static final double _d2r = (Math.PI / 180D);

	public static int HaversineInM(double lat1, double long1, double lat2,
			double long2) {
		// Truncates toward zero, e.g. 1.2345 km gives 1234 m.
		return (int) (1000D * HaversineInKM(lat1, long1, lat2, long2));
	}

	public static double HaversineInKM(double lat1, double long1, double lat2,
			double long2) {
		double dlong = (long2 - long1) * _d2r;
		double dlat = (lat2 - lat1) * _d2r;
		double a = Math.pow(Math.sin(dlat / 2D), 2D) + Math.cos(lat1 * _d2r)
				* Math.cos(lat2 * _d2r) * Math.pow(Math.sin(dlong / 2D), 2D);
		// Central angle in radians; multiplying by the radius gives the arc length in km.
		double c = 2D * Math.atan2(Math.sqrt(a), Math.sqrt(1D - a));
		double d = _eQuatorialEarthRadius * c;

		return d;
	}

	/**
	 * Returns the current location, or shows the location settings prompt
	 * when no location provider is allowed.
	 */
	private AndroidLocation pickLocation(FragmentActivity mainActivity)
			throws LastKnownLocationUnknownException {

		/* Check whether localisaton is allowed */
		String locationProviders = Settings.Secure.getString(
				mainActivity.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

		// An empty provider list means location is switched off; the prompt is shown before the
		// exception is thrown.
		if (locationProviders == null || locationProviders.equals("")) {
			/* Show dialog */
			showLocationDialog(mainActivity);
			throw new LastKnownLocationUnknownException();
		} else {
			/* Get current location */
			return ParameterPicker.pickLocation(mainActivity);
		}
	}

	private void showLocationDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(context.getResources().getDrawable(R.drawable.iconwarning));
		builder.setTitle(R.string.warningGetMyLocationDisabled);
		builder.setMessage(R.string.warningPromptGetMyLocationDisabled)
				.setCancelable(false)
				.setPositiveButton(R.string.answerOk,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								context.startActivity(new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS));
								return;
							}
						})
				.setNegativeButton(R.string.answerCancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
