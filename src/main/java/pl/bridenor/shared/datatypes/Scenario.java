/*
 * Each scenario is a node in a chain. nextFalse links to the scenario to check next, and null ends
 * the chain. The no-arg constructor leaves every field null, and the getters hand out the stored
 * lists themselves, not copies.
 */
package pl.bridenor.shared.datatypes;

import java.util.ArrayList;

/**
 * Condition with the action groups to run when it holds or not, and the next scenario to check
 */
public class Scenario {

	private Condition condition;
	private ArrayList<Action> trueActionGroup;
	private ArrayList<Action> falseActionGroup;
	private Scenario nextFalse;

	public Scenario() {

	}

	public Scenario(Condition condition, ArrayList<Action> trueActionGroup,
			ArrayList<Action> falseActionGroup, Scenario nextFalse) {
		this.condition = condition;
		this.trueActionGroup = trueActionGroup;
		this.falseActionGroup = falseActionGroup;
		this.nextFalse = nextFalse;
	}

	public Condition getCondition() {
		return condition;
	}

	public ArrayList<Action> getTrueActionGroup() {
		return trueActionGroup;
	}

	public ArrayList<Action> getFalseActionGroup() {
		return falseActionGroup;
	}

	public Scenario getNextFalse() {
		return nextFalse;
	}

	@Override
	public String toString() {
		// Prints nextFalse through its own toString, so the whole rest of the chain is included in
		// the text.
		return "Scenario [condition=" + condition + ", trueActionGroup="
				+ trueActionGroup + ", falseActionGroup=" + falseActionGroup
				+ ", nextFalse=" + nextFalse + "]";
	}

}
