/*
 * Gathers device, SIM, network and location readings from Android system services, either as one
 * PhoneParametersBundle or as a map keyed by ProtocolField names. Both entry points get the
 * TelephonyManager and ConnectivityManager once and pass them to small pick helpers in a fixed
 * order. After each reading they add a named split to a local MyTimingLogger, and they mark start
 * and end on the shared logger from TimingLoggerFactory. Location comes from a Play Services
 * LocationClient when those services are connected, else from an enabled LocationManager
 * provider's last known fix. Public Context-based helpers convert device and subscriber ids to
 * Long and map telephony codes to NetworkType.
 */
package pl.bridenor.android.basicclient.utils.shared;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.location.LocationClient;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.bridenor.android.basicclient.location.GooglePlayServicesAvailabilityChecker;
import pl.bridenor.android.basicclient.location.ILocationClientProvider;
import pl.bridenor.shared.datatypes.NetworkType;
import pl.bridenor.shared.datatypes.ProtocolField;
import pl.bridenor.shared.datatypes.parameters.AndroidLocation;
import pl.bridenor.shared.datatypes.parameters.PhoneParametersBundle;

/**
 * Only static methods and a constant tag, so no state survives between calls and each call reads
 * the services afresh.
 */
public class ParameterPicker {
    private static final String TAG = "ParameterPicker";

    /**
     * Reads every value in sequence on the calling thread and packs them into one
     * PhoneParametersBundle. The constructor arguments are positional, so a new reading must be
     * placed to match the PhoneParametersBundle signature. The local logger's splits are dumped
     * once at the end, while the shared logger only gets the start and end marks.
     */
    public static PhoneParametersBundle pickTheParameters(final Activity mainActivity) {
        MyTimingLogger timingLogger = new MyTimingLogger(TAG, "Parameters");
        TimingLoggerFactory.getInstance().addSplit("PickParameters start");
        TelephonyManager managerTelephony;
        ConnectivityManager managerConnectivity;
        managerTelephony = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        managerConnectivity = (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each addSplit follows the step it names, so a split's label identifies the reading just
        // taken.
        timingLogger.addSplit("managers");
        // obliczamy parametry
        String deviceID = pickDeviceId(managerTelephony);
        timingLogger.addSplit("deviceId");
        String subsciberId = pickSubscriberId(managerTelephony);
        timingLogger.addSplit("subscriberId");
        String IP = pickIP();
        timingLogger.addSplit("IP");
        String lang = pickDisplayLanguage();
        timingLogger.addSplit("Language");
        String brand = pickBrand();
        timingLogger.addSplit("brand");
        String manufacturer = pickManufacturer();
        timingLogger.addSplit("manufacturer");
        String model = pickModel();
        timingLogger.addSplit("model");
        String product = pickProduct();
        timingLogger.addSplit("product");
        String osversion = pickOSVersion();
        timingLogger.addSplit("osVersion");
        int sdkversion = pickSDKVersion();
        timingLogger.addSplit("SDKVersion");
        String simCardOperator = pickSimOperator(managerTelephony);
        timingLogger.addSplit("SIM Operator");
        String networkOperator = pickNetworkOperator(managerTelephony);
        timingLogger.addSplit("NetworkOperator");

        // This is the raw integer code from TelephonyManager.getNetworkType(), not the Wi-Fi-aware
        // NetworkType enum. It reaches the bundle as its decimal string, so LTE (code 13) is sent
        // as "13".
        int networkType = pickNetworkType(mainActivity);
        timingLogger.addSplit("Network Type");
        boolean isMobileTransferOn = pickIsMobileDataTransferOn(managerConnectivity);
        timingLogger.addSplit("MobileDataTransfer");
        boolean isWifiOn = pickIsWifiOn(managerConnectivity);
        timingLogger.addSplit("Wifi");
        boolean isGpsOn = pickIsGpsOn(mainActivity);
        timingLogger.addSplit("GPS");
        // pickLocation never returns null, so the bundle always gets a location object, possibly
        // the placeholder built when no fix exists.
        AndroidLocation location = pickLocation(mainActivity);
        timingLogger.addSplit("Location");
        PhoneParametersBundle ret = new PhoneParametersBundle(deviceID, subsciberId, IP, lang,
                brand, manufacturer, model, product, osversion, sdkversion, simCardOperator,
                networkOperator, String.valueOf(networkType), isMobileTransferOn,
                isWifiOn, isGpsOn, location);
        timingLogger.addSplit("ParametersBundle");
        timingLogger.dumpToLog();
        TimingLoggerFactory.getInstance().addSplit("PickParameters end");
        return ret;
    }

    /**
     * Takes the same readings as pickTheParameters, in the same order and with the same split
     * labels, but stores them in a HashMap keyed by each ProtocolField's toString(). Primitive
     * results are autoboxed, so the SDK version and network type arrive as Integer, not the String
     * used for the network type in the bundle, and the three flags arrive as Boolean. The location
     * is split into five separate entries instead of one object.
     */
    public static Map<String, Object> getParameters(final Activity mainActivity) {
        MyTimingLogger timingLogger = new MyTimingLogger(TAG, "Parameters");
        TimingLoggerFactory.getInstance().addSplit("PickParameters start");
        Map<String, Object> parameters = new HashMap<String, Object>();
        TelephonyManager managerTelephony = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
        @SuppressWarnings("deprecation")
        ConnectivityManager managerConnectivity = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        timingLogger.addSplit("managers");

        parameters.put(ProtocolField.DEVICE_ID.toString(), pickDeviceId(managerTelephony));
        timingLogger.addSplit("deviceId");

        parameters.put(ProtocolField.IMSI.toString(), pickSubscriberId(managerTelephony));
        timingLogger.addSplit("subscriberId");

        parameters.put(ProtocolField.DEVICE_IP.toString(), pickIP());
        timingLogger.addSplit("IP");

        parameters.put(ProtocolField.DEVICE_DISPLAY_LANGUAGE.toString(), pickDisplayLanguage());
        timingLogger.addSplit("Language");

        parameters.put(ProtocolField.DEVICE_BRAND.toString(), pickBrand());
        timingLogger.addSplit("brand");

        parameters.put(ProtocolField.DEVICE_MANUFACTURER.toString(), pickManufacturer());
        timingLogger.addSplit("manufacturer");

        parameters.put(ProtocolField.DEVICE_MODEL.toString(), pickModel());
        timingLogger.addSplit("model");

        parameters.put(ProtocolField.DEVICE_PRODUCT.toString(), pickProduct());
        timingLogger.addSplit("product");

        parameters.put(ProtocolField.DEVICE_OS_VERSION.toString(), pickOSVersion());
        timingLogger.addSplit("osVersion");

        parameters.put(ProtocolField.DEVICE_SDK_VERSION.toString(), pickSDKVersion());
        timingLogger.addSplit("SDKVersion");

        parameters.put(ProtocolField.SIM_OPERATOR.toString(), pickSimOperator(managerTelephony));
        timingLogger.addSplit("SIM Operator");

        parameters.put(ProtocolField.NETWORK_OPERATOR.toString(), pickNetworkOperator(managerTelephony));
        timingLogger.addSplit("NetworkOperator");

        parameters.put(ProtocolField.NETWORK_TYPE.toString(), pickNetworkType(mainActivity));
        timingLogger.addSplit("Network Type");

        parameters.put(ProtocolField.IS_MOBILE_TRANSFER_ON.toString(), pickIsMobileDataTransferOn(managerConnectivity));
        timingLogger.addSplit("MobileDataTransfer");

        parameters.put(ProtocolField.IS_WIFI_ON.toString(), pickIsWifiOn(managerConnectivity));
        timingLogger.addSplit("Wifi");

        parameters.put(ProtocolField.IS_GPS_ON.toString(), pickIsGpsOn(mainActivity));
        timingLogger.addSplit("GPS");

        // The returned object is never null, so the five getters below always run; with no fix
        // they carry the placeholder coordinates and zero altitude and accuracy.
        AndroidLocation location = pickLocation(mainActivity);
        parameters.put(ProtocolField.DEVICE_LOCATION_LATITUDE.toString(), location.getmLatitude());
        parameters.put(ProtocolField.DEVICE_LOCATION_LONGITUDE.toString(), location.getmLongitude());
        parameters.put(ProtocolField.DEVICE_LOCATION_ALTITUDE.toString(), location.getmAltitude());
        parameters.put(ProtocolField.DEVICE_LOCATION_PROVIDER.toString(), location.getmProvider());
        parameters.put(ProtocolField.DEVICE_LOCATION_ACCURACY.toString(), location.getmAccuracy());
        timingLogger.addSplit("Location");
        // Recorded straight after Location with no work in between, which keeps the label list
        // identical to pickTheParameters.
        timingLogger.addSplit("ParametersBundle");
        timingLogger.dumpToLog();
        TimingLoggerFactory.getInstance().addSplit("PickParameters end");
        return parameters;
    }

    /**
     * Returns the raw string, which the platform can give as null, for example on a device without
     * telephony; it is stored unchanged.
     */
    private static String pickDeviceId(TelephonyManager managerTelephony) {
        return managerTelephony.getDeviceId();
    }

    /**
     * Raw subscriber id string, null when the platform cannot read one; stored unchanged.
     */
    private static String pickSubscriberId(TelephonyManager managerTelephony) {
        return managerTelephony.getSubscriberId();
    }

    /**
     * Returns 0 when no device id is available; a hexadecimal id (a MEID) is read in base 16.
     */
    public static Long pickDeviceId(Context ctx) {
        TelephonyManager managerTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String str = managerTelephony.getDeviceId();
        if (str == null || str.isEmpty()) {
            return Long.valueOf(0);
        }
        // Parsing tries base 10 first and falls back to base 16 only on NumberFormatException:
        // "12AB" fails as decimal and becomes 0x12AB = 4779. A string that fits neither base, or
        // exceeds the Long range in both, makes the second parse throw out of this method.
        try {
            return Long.valueOf(str);
        } catch (NumberFormatException e) {
            return Long.valueOf(str, 16);
        }
    }

    /**
     * Unlike pickDeviceId(Context) there is no hex fallback: null or empty gives 0, digits parse
     * in base 10, and any other text throws NumberFormatException to the caller. A 15-digit IMSI
     * fits, since a Long holds up to 19 digits.
     */
    public static Long pickSubscriberId(Context ctx) {

        TelephonyManager managerTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String str = managerTelephony.getSubscriberId();
        if (str == null || str.isEmpty()) {
            return Long.valueOf(0);
        }
        return Long.valueOf(str);
    }

    private static String pickIP() {
        return "0.0.0.0";//TODO picking IP parameter
    }

    private static String pickBrand() {
        return android.os.Build.BRAND;
    }

    private static String pickManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    private static String pickModel() {
        return android.os.Build.MODEL;
    }

    private static String pickProduct() {
        return android.os.Build.PRODUCT;
    }

    /**
     * Prefixes the release string, so a RELEASE of "4.4" yields "Android 4.4".
     */
    private static String pickOSVersion() {
        return "Android " + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Integer API level of the running OS, kept as a number rather than text.
     */
    private static int pickSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Joins language and country with an underscore, so an English-US default locale gives
     * "en_US". A locale without a country gives "en_", with a trailing underscore.
     */
    private static String pickDisplayLanguage() {
        StringBuilder sbLang = new StringBuilder(Locale.getDefault().getLanguage());
        sbLang.append("_").append(Locale.getDefault().getCountry());
        return sbLang.toString();
    }

    /**
     * Name of the SIM provider as read from the card.
     */
    private static String pickSimOperator(TelephonyManager managerTelephony) {
        return managerTelephony.getSimOperatorName();
    }

    /**
     * Name of the network the phone is registered on, which can differ from the SIM operator when
     * roaming.
     */
    private static String pickNetworkOperator(TelephonyManager managerTelephony) {
        return managerTelephony.getNetworkOperatorName();
    }

    /**
     * Wi-Fi takes priority: when Wi-Fi is connected or connecting the result is NETWORK_TYPE_WIFI
     * without asking the telephony layer, so a phone on both LTE and Wi-Fi reports Wi-Fi.
     * Otherwise each listed TelephonyManager code maps to the NetworkType constant of the same
     * name.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType pickNetworkTypeEnum(Context ctx) {
        TelephonyManager managerTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        ConnectivityManager managerConnectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Default result; it stays UNKNOWN for any telephony code without a case below.
        NetworkType ret = NetworkType.NETWORK_TYPE_UNKNOWN;
        // sprawdzamy czy Wifi
        if (pickIsWifiOn(managerConnectivity)) {
            ret = NetworkType.NETWORK_TYPE_WIFI;
        } else {
            int networkType = managerTelephony.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    ret = NetworkType.NETWORK_TYPE_UNKNOWN;
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    ret = NetworkType.NETWORK_TYPE_GPRS;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    ret = NetworkType.NETWORK_TYPE_EDGE;
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    ret = NetworkType.NETWORK_TYPE_UMTS;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    ret = NetworkType.NETWORK_TYPE_CDMA;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    ret = NetworkType.NETWORK_TYPE_EVDO_0;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    ret = NetworkType.NETWORK_TYPE_EVDO_A;
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    ret = NetworkType.NETWORK_TYPE_1xRTT;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    ret = NetworkType.NETWORK_TYPE_HSDPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    ret = NetworkType.NETWORK_TYPE_HSUPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    ret = NetworkType.NETWORK_TYPE_HSPA;
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    ret = NetworkType.NETWORK_TYPE_IDEN;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    ret = NetworkType.NETWORK_TYPE_EVDO_B;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    ret = NetworkType.NETWORK_TYPE_LTE;
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    ret = NetworkType.NETWORK_TYPE_EHRPD;
                    break;
            }
        }
        return ret;
    }

    /**
     * Returns the raw telephony code with no Wi-Fi check, so on Wi-Fi it still reports the
     * cellular type, or 0 (NETWORK_TYPE_UNKNOWN) when there is none.
     */
    public static int pickNetworkType(Context ctx) {
        TelephonyManager managerTelephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return managerTelephony.getNetworkType();
    }

    /**
     * True only when a TYPE_MOBILE NetworkInfo exists and its state is CONNECTED or CONNECTING. A
     * null manager, missing info or null state each yield false, as do states such as DISCONNECTED
     * or SUSPENDED.
     */
    @SuppressWarnings("deprecation")
    public static boolean pickIsMobileDataTransferOn(ConnectivityManager managerConnectivity) {
        boolean ret = false;
        if (managerConnectivity != null) {
            NetworkInfo info = managerConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Same checks as pickIsMobileDataTransferOn but for TYPE_WIFI; this result also decides the
     * Wi-Fi branch of pickNetworkTypeEnum.
     */
    public static boolean pickIsWifiOn(ConnectivityManager managerConnectivity) {
        boolean ret = false;
        if (managerConnectivity != null) {
            NetworkInfo info = managerConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                NetworkInfo.State state = info.getState();
                if (state != null) {
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Reports whether the GPS provider is enabled in settings, not whether a GPS fix is available.
     */
    private static boolean pickIsGpsOn(final Activity mainActivity) {
        return ((LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    /**
     * Returns a last known fix and never requests a new one, so the result can be old or absent
     * even with location enabled. The source is chosen once: when Play Services are connected only
     * the activity's LocationClient is asked, with no fallback to LocationManager if it has
     * nothing.
     */
    public static AndroidLocation pickLocation(final Activity mainActivity) {
        AndroidLocation ret = null;
        Location location = null;
        if (!GooglePlayServicesAvailabilityChecker.servicesConnected(mainActivity)) {
            LocationManager locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
            // Getting Current Location
            List<String> providers = locationManager.getProviders(true);
            // take the first enabled provider that has a last known location
            for (String provider : providers) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    Log.d(TAG, "LocationManager");
                    break;
                }
            }
        } else {
            // An activity that does not implement ILocationClientProvider, or whose client is
            // null, leaves location null and so gets the placeholder below.
            if (mainActivity instanceof ILocationClientProvider) {
                LocationClient locationClient = ((ILocationClientProvider) mainActivity).getLocationClient();
                if (locationClient != null) {
                    location = locationClient.getLastLocation();
                }
                // Logged whenever the activity implements the provider interface, even if the
                // client was null and no location was read.
                Log.d(TAG, "GooglePlay Services");
            }
        }
        if (location != null) {
            // The hasAltitude and hasAccuracy flags travel with the values, so a receiver can tell
            // a measured 0 altitude or accuracy from one the platform never supplied.
            ret = new AndroidLocation(location.getProvider(),
                    location.getLatitude(), location.getLongitude(),
                    location.getAltitude(), location.getAccuracy(),
                    location.hasAltitude(), location.hasAccuracy());
            Log.d(TAG, "Location : " + location.getLatitude() + " " + location.getLongitude() + " acc: " + location.getAccuracy());
        } else {
            // out-of-range coordinates mark an unknown location
            ret = new AndroidLocation("network", 9999, 9999, 0, 0, false, false);
        }
        return ret;
    }

}
