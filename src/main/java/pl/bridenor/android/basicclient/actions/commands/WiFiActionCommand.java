/*
 * Joins the WPA network named by the tag's ssid and pass parameters. The constructor copies both
 * values. execute turns Wi-Fi on when it is off, adds a network configuration, asks to connect to
 * it, toasts the outcome and finishes the activity.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.android.basicclient.utils.shared.MessageToaster;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * WiFiActionCommand connects to the WPA network provided with the tag, turning Wi-Fi on first
 * 
 */
public class WiFiActionCommand extends ActionCommandBase
{
	/**
	 * These empty defaults are overwritten in the constructor, with null when the tag lacks a
	 * parameter.
	 */
	private String mSsid = "";
	private String mPass = "";

	public WiFiActionCommand(Action action)
	{
		super(action);
		HashMap<ParamType, String> params = getParams();
		mSsid = params.get(ParamType.ssid);
		mPass = params.get(ParamType.pass);
	}

	@Override
	public void execute(FragmentActivity activity)
	{
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled())
		{
			wifiManager.setWifiEnabled(true);
			MessageToaster.toastMessage(R.string.wifiTurningOn, activity);
		}

		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration takes a plain-text SSID and passphrase wrapped in double quotes. For
		// example, MyNet is stored as "MyNet" with the quotes included.
		config.SSID = "\"" + mSsid + "\"";
		config.preSharedKey = "\"" + mPass + "\"";
		int networkId = wifiManager.addNetwork(config);

		// addNetwork returns -1 when the configuration is rejected. enableNetwork with true also
		// disables the other configured networks, so the device tries this one.
		if ((networkId != -1) && wifiManager.enableNetwork(networkId, true))
		{
			MessageToaster.toastMessage(R.string.wifiConnecting, activity);
		}
		else
		{
			MessageToaster.toastMessage(R.string.wifiConnectingFailed, activity);
		}

		activity.finish();
	}
}
