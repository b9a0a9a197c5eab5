/*
 * Reads the code, comment and regulations from the action's parameters when it is built. On
 * execute it passes them to ArchivalPromocodeFragment and shows that fragment with a back-stack
 * entry, so Back returns to the previous screen.
 */
package pl.bridenor.android.basicclient.actions.commands;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;

import pl.bridenor.android.basicclient.actions.fragments.ArchivalPromocodeFragment;
import pl.bridenor.android.basicclient.utils.FragmentMobiMananger;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * ArchivalPromoCodeActionCommand displays promotional code and related info.
 *
 */
public class ArchivalPromoCodeActionCommand extends ActionCommandBase
{
    private final String TAG = getClass().getSimpleName();

    private String mCode = "";
    private String mComment = "";
    private String mPromoCodeRegulations = "";
    private boolean mPromoCodeRegulationsAreUrl = false;

    public ArchivalPromoCodeActionCommand(Action action)
    {
        super(action);
        // Parameters are read before the type is overwritten; getParams uses only the parameter
        // map.
        HashMap<ParamType, String> params = getParams();
        // Forces the action's type, so getActionType reports ARCHIVAL_PROMOTIONAL_CODE whatever
        // type the action arrived with.
        this.action.setmActionType(ActionType.ARCHIVAL_PROMOTIONAL_CODE.getID());

        mComment = params.get(ParamType.comment);
        mCode = params.get(ParamType.code);
        mPromoCodeRegulations = params.get(ParamType.promoCodeRegulations);
        // Boolean.valueOf yields true only for "true" in any letter case; a missing or different
        // value gives false.
        mPromoCodeRegulationsAreUrl = Boolean.valueOf(params.get(ParamType.promoCodeRegsAreURL));
    }

    @Override
    public void execute(FragmentActivity activity)
    {
        ArchivalPromocodeFragment fragment = new ArchivalPromocodeFragment();
        Bundle args = new Bundle();

        // Missing parameters are stored under these keys as null strings.
        args.putString("COMMENT", mComment);
        args.putString("CODE", mCode);
        args.putString("REGULATIONS", mPromoCodeRegulations);
        args.putBoolean("REGS_ARE_URL", mPromoCodeRegulationsAreUrl);
        fragment.setArguments(args);
        FragmentMobiMananger.attachFragmentAndAddToBackStack(activity, fragment);
    }
}
