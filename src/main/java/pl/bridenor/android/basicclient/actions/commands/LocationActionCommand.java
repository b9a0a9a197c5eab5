package pl.bridenor.android.basicclient.actions.commands;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.HashMap;

import pl.bridenor.android.basicclient.R;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Class that handle opening map location
 * 
 */
public class LocationActionCommand extends ActionCommandBase {
    private static final long serialVersionUID = 4888813077304406173L;
    private String mLatitudeEnd;
    private String mLongitudeEnd;
    private String mKeyword;
    private boolean mGiveDirections = false;

    /**
     * Constructor with all required parameter for map location action
     * 
     * @param action - descriptor for map action
     */
    public LocationActionCommand(Action action) {
        super(action);
        HashMap<ParamType, String> params = getParams();
        mLatitudeEnd = params.get(ParamType.latitudeEnd);
        mLongitudeEnd = params.get(ParamType.longitudeEnd);
        mKeyword = params.get(ParamType.keyword);

        // A missing giveDirections parameter, or any value other than exactly "true", means no
        // directions.
        if ("true".equals(params.get(ParamType.giveDirections))) {
            mGiveDirections = true;
        } else {
            mGiveDirections = false;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * pl.bridenor.android.basicclient.actions.commands.IActionCommand#execute(android.support
     * .v4.app.FragmentActivity)
     */
    @Override
    public void execute(FragmentActivity activity) {
        try {
            if (mGiveDirections) {

                // Directions use only the destination coordinates; the keyword is ignored in this
                // branch.
                Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + mLatitudeEnd + "," + mLongitudeEnd
                        + "&z=16");

                Log.d("LocationAction", gmmIntentUri.toString());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                activity.startActivity(mapIntent);
            } else {

                // Built as geo:lat,lon?q=keyword&z=16 with the keyword URL-encoded, for example
                // geo:-12.34,56.78?q=restaurants&z=16; a null keyword becomes the text "null".
                Uri gmmIntentUri = Uri.parse("geo:" + mLatitudeEnd + "," + mLongitudeEnd + "?q=" + Uri.encode(mKeyword)
                        + "&z=16");

                // std Uri format:
                // geo:-12.34,56.78?q=restaurants&z=16

                Log.d("LocationAction", gmmIntentUri.toString());

                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                activity.startActivity(mapIntent);

            }

        } catch (ActivityNotFoundException ex) {
            // When no app can handle the map intent, a fallback page from the string resources is
            // opened in its place.
            ex.printStackTrace();

            String url = activity.getResources().getString(R.string.www_mobi_id_pl_error);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

}
