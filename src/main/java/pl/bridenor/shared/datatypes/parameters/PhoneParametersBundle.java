/*
 * A Serializable record of the phone's identity, build, operators, network switches and a nested
 * AndroidLocation. It is filled entirely through one seventeen-argument constructor. It has no
 * accessors, so from outside its private fields can be read only directly, the way Gson or Java
 * serialization do.
 */
package pl.bridenor.shared.datatypes.parameters;

import java.io.Serializable;

/**
 * Device, network and location parameters of the phone
 */
public class PhoneParametersBundle implements Serializable {

	private String mDeviceID;
	private String mSubscriberId;
	private String mIP;
	private String mLang;
	private String mBrand;
	private String mManufacturer;
	private String mModel;
	private String mProduct;
	private String mOsVersion;
	private int mSdkVersion;
	private String mSimCardOperator;
	private String mNetworkOperator;
	private String mNetworkType;
	private boolean mIsMobileTransferOn;
	private boolean mIsWifiOn;
	private boolean mIsGpsOn;
	private AndroidLocation mLocation;

	public PhoneParametersBundle() {

	}

	/**
	 * Twelve parameters are Strings and three adjacent ones are booleans, all in a fixed order.
	 * Mixing up neighbours such as mBrand and mManufacturer still compiles and silently stores
	 * wrong values.
	 */
	public PhoneParametersBundle(String mDeviceID, String mSubscriberId,
			String mIP, String mLang, String mBrand, String mManufacturer,
			String mModel, String mProduct, String mOsVersion, int mSdkVersion,
			String mSimCardOperator, String mNetworkOperator,
			String mNetworkType, boolean mIsMobileTransferOn, boolean mIsWifiOn,
			boolean mIsGpsOn, AndroidLocation mLocation) {
		this.mDeviceID = mDeviceID;
		this.mSubscriberId = mSubscriberId;
		this.mIP = mIP;
		this.mLang = mLang;
		this.mBrand = mBrand;
		this.mManufacturer = mManufacturer;
		this.mModel = mModel;
		this.mProduct = mProduct;
		this.mOsVersion = mOsVersion;
		this.mSdkVersion = mSdkVersion;
		this.mSimCardOperator = mSimCardOperator;
		this.mNetworkOperator = mNetworkOperator;
		this.mNetworkType = mNetworkType;
		this.mIsMobileTransferOn = mIsMobileTransferOn;
		this.mIsWifiOn = mIsWifiOn;
		this.mIsGpsOn = mIsGpsOn;
		this.mLocation = mLocation;
	}

}
