/*
 * Declares a single accessor through which callers obtain a LocationClient.
 */
package pl.bridenor.android.basicclient.location;

import com.google.android.gms.location.LocationClient;

public interface ILocationClientProvider {
	
	public LocationClient getLocationClient();

}
