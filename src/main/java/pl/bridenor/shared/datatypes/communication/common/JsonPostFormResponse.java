/*
 * Answers a posted form with the status code and the Action the user is awarded, which stays null
 * when the no-argument constructor is used.
 */
package pl.bridenor.shared.datatypes.communication.common;

import pl.bridenor.shared.datatypes.Action;

/**
 * Response for posting form - contains award action
 * 
 *
 */
public class JsonPostFormResponse extends JsonMessageResponse {

	private Action awardAction;

	public JsonPostFormResponse() {
		
	}
	
	public JsonPostFormResponse(int mStatusCode, Action awardAction) {
		super(mStatusCode);
		this.awardAction = awardAction;
	}

	public Action getAwardAction() {
		return awardAction;
	}

	public void setAwardAction(Action awardAction) {
		this.awardAction = awardAction;
	}

}
