/*
 * Count rules for favorite families, each with a fixed int code from 0 to 2, which getValue
 * returns.
 */
package brand.standard.entities;

public enum FamilyCountType {

	/// <summary>
	/// 多次累加
	/// </summary>
	ALLOW_DUPLICATE(0),
	ACCUMULATE(1),
	/// <summary>
	/// 只能一次
	/// </summary>
	SINGLETON(2),;

	private final int value;

	FamilyCountType(int switchType) {
		value = switchType;
	}

	public int getValue() {
		return value;
	}

}
