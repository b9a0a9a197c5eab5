/*
 * Maps a shared Action record to the command object that carries it out. The action's numeric type
 * id goes through ActionType.getType, and the resulting constant picks which command class is
 * built. The tag id is passed only to commands that need it (form, promo code, tag edit, asset
 * form), and the user's credentials only to tag edit and asset form. A null action and the NULL
 * type both give a DefaultActionCommand. Any listed-but-unhandled or future ActionType constant
 * gives an UnknownActionCommand, so callers get something to execute instead of a null.
 */
package pl.bridenor.android.basicclient.actions;

import pl.bridenor.android.basicclient.actions.commands.ActionCommandBase;
import pl.bridenor.android.basicclient.actions.commands.ArchivalPromoCodeActionCommand;
import pl.bridenor.android.basicclient.actions.commands.AssetFormActionCommand;
import pl.bridenor.android.basicclient.actions.commands.BluetoothActionCommand;
import pl.bridenor.android.basicclient.actions.commands.CalendarActionCommand;
import pl.bridenor.android.basicclient.actions.commands.CallActionCommand;
import pl.bridenor.android.basicclient.actions.commands.ContactsActionCommand;
import pl.bridenor.android.basicclient.actions.commands.DefaultActionCommand;
import pl.bridenor.android.basicclient.actions.commands.EmailActionCommand;
import pl.bridenor.android.basicclient.actions.commands.FormActionCommand;
import pl.bridenor.android.basicclient.actions.commands.IActionCommand;
import pl.bridenor.android.basicclient.actions.commands.LocationActionCommand;
import pl.bridenor.android.basicclient.actions.commands.PromoCodeActionCommand;
import pl.bridenor.android.basicclient.actions.commands.SMSActionCommand;
import pl.bridenor.android.basicclient.actions.commands.TagEditActionCommand;
import pl.bridenor.android.basicclient.actions.commands.TextActionCommand;
import pl.bridenor.android.basicclient.actions.commands.URLActionCommand;
import pl.bridenor.android.basicclient.actions.commands.UnknownActionCommand;
import pl.bridenor.android.basicclient.actions.commands.WiFiActionCommand;
import pl.bridenor.android.basicclient.utils.shared.MobiCredentials;
import pl.bridenor.shared.datatypes.Action;
import pl.bridenor.shared.datatypes.ActionType;

public class ActionFactory {

    /**
     * Builds into an ActionCommandBase and returns it through the IActionCommand interface, which
     * is all callers such as ActionResolver use. tagId and mobiCredentials are forwarded unchanged
     * and are ignored for types whose command does not take them.
     */
    public static IActionCommand getAction(Action action, String tagId, MobiCredentials mobiCredentials) {
        ActionCommandBase resultAction;
        if (action != null) {

            // The switch needs a non-null ActionType, since Java throws a NullPointerException on
            // a null enum before any case runs. For example, an id that getType maps to FORM
            // builds a FormActionCommand bound to this tag.
            switch (ActionType.getType(action.getmActionType())) {
                case FORM:
                    resultAction = new FormActionCommand(action, tagId);
                    break;
                case TEXT:
                    resultAction = new TextActionCommand(action);
                    break;
                case URL:
                    resultAction = new URLActionCommand(action);
                    break;
                case CALENDAR:
                    resultAction = new CalendarActionCommand(action);
                    break;
                case LOCATION:
                    resultAction = new LocationActionCommand(action);
                    break;
                case WIFI:
                    resultAction = new WiFiActionCommand(action);
                    break;
                case BLUETOOTH:
                    resultAction = new BluetoothActionCommand(action);
                    break;
                case PROMOTIONAL_CODE:
                    resultAction = new PromoCodeActionCommand(action, tagId);
                    break;
                case ARCHIVAL_PROMOTIONAL_CODE:
                    resultAction = new ArchivalPromoCodeActionCommand(action);
                    break;
                case VCARD:
                    resultAction = new ContactsActionCommand(action);
                    break;
                case TAG_EDIT:
                    // Tag edit and asset form are the only commands given the credentials, along
                    // with the tag id.
                    resultAction = new TagEditActionCommand(action, tagId, mobiCredentials);
                    break;
                case ASSETFORM:
                    resultAction = new AssetFormActionCommand(action, tagId, mobiCredentials);
                    break;
                case PHONECALL:
                    resultAction = new CallActionCommand(action);
                    break;
                case EMAIL:
                    resultAction = new EmailActionCommand(action);
                    break;
                case SMS:
                    resultAction = new SMSActionCommand(action);
                    break;
                // ActionResolver creates an Action of this type as a placeholder when a scenario
                // yields no actions. Here it ends in the same DefaultActionCommand as a null
                // action.
                case NULL:
                    resultAction = new DefaultActionCommand();
                    break;
                default:
                    // Reached by ActionType constants not listed above, for example ones added to
                    // the enum later.
                    resultAction = new UnknownActionCommand();
                    break;
            }
        } else {
            // A missing action is treated like the NULL type rather than raising an error.
            resultAction = new DefaultActionCommand();
        }
        return resultAction;
    }
}
