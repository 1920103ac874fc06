/*
 * Kinds of comment target, each with a fixed int code: 0 product, 1 news.
 */
package brand.standard.entities;

public enum CommentTargetType {
	/**
	 * 产品
	 */
	PRODUCT(0), NEWS(1);

	private final int value;

	CommentTargetType(int switchType) {
		value = switchType;
	}

	public int getValue() {
		return value;
	}
}
