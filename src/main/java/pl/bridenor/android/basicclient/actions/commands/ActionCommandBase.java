/*
 * Base for commands built from an Action: it holds the action, reports the action's type, and
 * turns the action's integer-keyed parameters into a ParamType-keyed map that subclasses read in
 * their constructors.
 */
package pl.bridenor.android.basicclient.actions.commands;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;
import pl.bridenor.shared.datatypes.ParamType;

/**
 * ActionCommandBase is base/parent class for every ActionCommand.
 *
 */
public abstract class ActionCommandBase implements IActionCommand, Serializable
{
    /**
     * getClass() is evaluated on the runtime class, so each subclass gets its own simple name
     * here.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Action action;

    public ActionCommandBase()
    {
        // Commands created without an Action start with an UNKNOWN-typed action.
        this.action = new Action(ActionType.UNKNOWN.getID());
    }

    public ActionCommandBase(Action action)
    {
        this.action = action;
    }

    /** Maps the transmitted integer param keys to ParamType keys */
    protected HashMap<ParamType, String> getParams()
    {
        HashMap<Integer, String> transmittedParams = this.action.getmActionParams();
        HashMap<ParamType, String> params = new HashMap<ParamType, String>();
        // Each integer key is turned into its ParamType; if two keys turn into the same type, the
        // entry the map iterates last wins.
        for (Map.Entry<Integer, String> pair : transmittedParams.entrySet())
        {
            params.put(ParamType.getType(pair.getKey()), pair.getValue());
        }
        return params;
    }

    @Override
    public ActionType getActionType()
    {
        return ActionType.getType(action.getmActionType());
    }
}
