package pl.bridenor.shared.datatypes;

/**
 * Condition of a scenario: its type and the value it is checked against
 */
public class Condition {

	private int mConditionType;
	private String mExpectedValue;

	/**
	 * Leaves the type 0 and the expected value null.
	 */
	public Condition() {

	}

	public Condition(int mConditionType, String mExpectedValue) {
		this.mConditionType = mConditionType;
		this.mExpectedValue = mExpectedValue;
	}

	public int getmConditionType() {
		return mConditionType;
	}

	public String getmExpectedValue() {
		return mExpectedValue;
	}

}
