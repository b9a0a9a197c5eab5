// Stand-in for nothing: takes Robolectric's ShadowBasicTagTechnology away, whose connect(),
// isConnected() and close() only flip a flag and never reach the tag, so that Ndef and
// NdefFormatable run the platform's code against NfcTagStandIn. Use with
// @Config(shadows = TagTechnologyShadow.class).
package stubhost;

import org.robolectric.annotation.Implements;

/** No methods of its own: every BasicTagTechnology method calls through to the platform's. */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class TagTechnologyShadow {
}
