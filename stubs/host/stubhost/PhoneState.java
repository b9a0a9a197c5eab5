// Stand-in for the state of a user's phone (NFC, network, SIM, permissions, location) that the app
// reads through the platform's managers; set up on Robolectric's shadows.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Puts the phone into the state of a user's phone: NFC present and on, Wi-Fi and mobile data
 * connected, a SIM card with numeric ids, the app's permissions granted, location on with a GPS
 * fix in Warsaw. The setters change one thing afterwards.
 */
public final class PhoneState {
	public static final String DEVICE_ID = "356938035643809";
	public static final String SUBSCRIBER_ID = "260011234567890";
	public static final double LATITUDE = 52.2297;
	public static final double LONGITUDE = 21.0122;

	private PhoneState() {
	}

	/** Also hands the app's AsyncTasks to Host (takeOverAsyncTasks), so call it before starting. */
	public static void prepare(Application app) {
		Host.takeOverAsyncTasks();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		setNfcEnabled(app, true);
		setNetworkConnected(app, true);

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setReadPhoneStatePermission(true);
		shadowOf(telephony).setDeviceId(DEVICE_ID);
		shadowOf(telephony).setSubscriberId(SUBSCRIBER_ID);
		shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(telephony).setSimOperatorName("Stub Mobile");
		shadowOf(telephony).setNetworkOperatorName("Stub Mobile");
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

		setLocationEnabled(app, true);
		setLastLocation(app, LATITUDE, LONGITUDE);
	}

	public static void setNfcEnabled(Application app, boolean enabled) {
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
	}

	/** Wi-Fi and mobile data both connected, or both disconnected. */
	public static void setNetworkConnected(Application app, boolean connected) {
		setNetwork(app, ConnectivityManager.TYPE_MOBILE, connected);
		setWifiConnected(app, connected);
	}

	/** Wi-Fi only; mobile data stays as it is. */
	public static void setWifiConnected(Application app, boolean connected) {
		setNetwork(app, ConnectivityManager.TYPE_WIFI, connected);
	}

	public static void setLastLocation(Application app, double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10f);
		// Only wall-clock time is set; elapsedRealtimeNanos stays 0, while a fix from the phone's
		// GPS always carries it.
		location.setTime(System.currentTimeMillis());
		shadowOf(locationManager(app)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The location switch in the phone's settings, with the GPS and network providers. */
	public static void setLocationEnabled(Application app, boolean enabled) {
		LocationManager manager = locationManager(app);
		shadowOf(manager).setLocationEnabled(enabled);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED,
				enabled ? LocationManager.GPS_PROVIDER + "," + LocationManager.NETWORK_PROVIDER : "");
	}

	private static void setNetwork(Application app, int type, boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0,
				true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(manager).setNetworkInfo(type, info);
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		shadowOf(manager).setActiveNetworkInfo(wifi != null && wifi.isConnected() ? wifi
				: mobile != null && mobile.isConnected() ? mobile : null);
	}

	private static LocationManager locationManager(Application app) {
		return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}
}
