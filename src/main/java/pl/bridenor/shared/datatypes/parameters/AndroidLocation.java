/*
 * A Serializable snapshot of a location fix: provider name, coordinates, altitude and accuracy,
 * plus two flags that tell whether altitude and accuracy were present.
 */
package pl.bridenor.shared.datatypes.parameters;

import java.io.Serializable;

/**
 * Location of the phone
 */
public class AndroidLocation implements Serializable {

	private String mProvider;
	private double mLatitude;
	private double mLongitude;
	private double mAltitude;
	private float mAccuracy;
	/**
	 * No getter exposes these flags, so callers of getmAltitude or getmAccuracy cannot check them
	 * through this class.
	 */
	private boolean mHasAltitude;
	private boolean mHasAccuracy;

	public AndroidLocation() {

	}

	public AndroidLocation(String mProvider, double mLatitude,
			double mLongitude, double mAltitude, float mAccuracy,
			boolean mHasAltitude, boolean mHasAccuracy) {
		this.mProvider = mProvider;
		this.mLatitude = mLatitude;
		this.mLongitude = mLongitude;
		this.mAltitude = mAltitude;
		this.mAccuracy = mAccuracy;
		this.mHasAltitude = mHasAltitude;
		this.mHasAccuracy = mHasAccuracy;
	}

	public String getmProvider() {
		return mProvider;
	}

	public double getmLatitude() {
		return mLatitude;
	}

	public double getmLongitude() {
		return mLongitude;
	}

	public double getmAltitude() {
		return mAltitude;
	}

	public float getmAccuracy() {
		return mAccuracy;
	}

}
