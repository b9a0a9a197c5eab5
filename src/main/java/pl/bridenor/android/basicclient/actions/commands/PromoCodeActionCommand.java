package pl.bridenor.android.basicclient.actions.commands;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.actions.fragments.PromocodeFragment;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * Class that handle receiving and displaying promotional code with given ID
 * 
 */
public class PromoCodeActionCommand extends ActionCommandBase {
    private final String TAG = getClass().getSimpleName();

    /** Tag id that send to server application */
    private String mTagId = "";
    /** Commentary for promotional code */
    private String mComment = "";
    /** Determine that promotional code regulation are URL's or pure HTML text **/
    private String mPromoCodeRegulationsAreURL = "";
    /** Regulations of promotional code */
    private String mPromoCodeRegulations = "";
    private String mDisplayName = "";

    /**
     * Constructor with mandatory parameters for promotional code action
     * 
     * @param action - descriptor for promotional code action
     * @param tagId - tag id
     */
    public PromoCodeActionCommand(Action action, String tagId) {
        super(action);
        HashMap<ParamType, String> params = getParams();
        mComment = params.get(ParamType.comment);
        // Kept as text; execute turns it into a boolean, so only "true" in any letter case counts
        // as true.
        mPromoCodeRegulationsAreURL=params.get(ParamType.promoCodeRegsAreURL);
        mPromoCodeRegulations = params.get(ParamType.promoCodeRegulations);
        mDisplayName=params.get(ParamType.actionDisplayName);
        
        mTagId = tagId;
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
   
            // A fresh fragment is built on every execute, taking all its data through the argument
            // bundle.
            PromocodeFragment emptyFragment = new PromocodeFragment();
            Bundle arguments = new Bundle();
            arguments.putString("TAG_ID", mTagId);
            arguments.putLong("ACTION_ID",
                    action.getId());
            arguments.putString("COMMENT",
                    mComment);
            // Boolean.valueOf returns false for null or any text other than "true", so a missing
            // parameter means plain HTML regulations.
            arguments.putBoolean("REGS_ARE_URL",
                    Boolean.valueOf(mPromoCodeRegulationsAreURL));
            arguments.putString("REGULATIONS",
                    mPromoCodeRegulations);
            arguments.putString("DISPLAY_NAME", mDisplayName);
            
            emptyFragment.setArguments(arguments);
            // Added to the back stack so the back button returns to the previous screen.
            FragmentMobiMananger.attachFragmentAndAddToBackStack(activity,
                    emptyFragment);
        }

}
