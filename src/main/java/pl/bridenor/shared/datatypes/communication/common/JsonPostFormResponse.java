package pl.bridenor.shared.datatypes.communication.common;

import pl.bridenor.shared.datatypes.Action;

/**
 * Response for posting form - contains award action
 * 
 *
 */
public class JsonPostFormResponse extends JsonMessageResponse {

	/**
	 * Null when the no-argument constructor is used or no award is given.
	 */
	private Action awardAction;

	public JsonPostFormResponse() {
		
	}
	
	/**
	 * The parameter holds an Action object, not a script, despite its name.
	 */
	public JsonPostFormResponse(int mStatusCode, Action awardActionScript) {
		super(mStatusCode);
		this.awardAction = awardActionScript;
	}

	public Action getAwardAction() {
		return awardAction;
	}

	public void setAwardAction(Action awardAction) {
		this.awardAction = awardAction;
	}

}
