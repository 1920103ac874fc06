/*
 * Fixed set of product property kinds, built as a class with a private constructor so only the
 * static constants below ever get created. Each constant carries an int code, and valueOf turns a
 * code back into its shared constant. The class defines no equals, but valueOf returns those same
 * objects, so comparing kinds with == works. Codes fall in spaced groups (10 to 18, 100 to 102,
 * 110 to 130, 200 to 202, 300 to 304, 600), so many ints between them match nothing.
 */
package brand.standard.entities;

import android.common.Logger;

public class ProductPropertyType {

	public static final ProductPropertyType UNKNOWN = new ProductPropertyType(0);

	/**
	 * Codes 10 to 18 run without gaps, so each int in that range maps to a constant.
	 */
	public static final ProductPropertyType STRING = new ProductPropertyType(10);

	public static final ProductPropertyType INTEGER = new ProductPropertyType(11);

	public static final ProductPropertyType SIMPLE_FLOAT = new ProductPropertyType(12);

	public static final ProductPropertyType PERCENTAGE = new ProductPropertyType(13);

	public static final ProductPropertyType BOOLEAN = new ProductPropertyType(14);

	public static final ProductPropertyType DATETIME = new ProductPropertyType(15);

	public static final ProductPropertyType MULTILINE_STRING = new ProductPropertyType(16);

	public static final ProductPropertyType SINGLE_SELECTION = new ProductPropertyType(17);

	public static final ProductPropertyType MULTIPLE_SELECTION = new ProductPropertyType(
			18);

	/**
	 * From here the codes jump; for example 103 to 109 have no constant, and valueOf logs them as
	 * unknown.
	 */
	public static final ProductPropertyType IMAGE = new ProductPropertyType(100);

	public static final ProductPropertyType SIMPLE_IMAGE_LIST = new ProductPropertyType(
			101);

	public static final ProductPropertyType OUTER360 = new ProductPropertyType(
			102);

	public static final ProductPropertyType VIDEO_URL = new ProductPropertyType(
			110);

	public static final ProductPropertyType AUDIO_URL = new ProductPropertyType(
			120);

	public static final ProductPropertyType DOCUMENT_URL = new ProductPropertyType(
			130);

	public static final ProductPropertyType LOCATION = new ProductPropertyType(
			200);

	public static final ProductPropertyType ADDRESS = new ProductPropertyType(
			201);

	public static final ProductPropertyType ZIPCODE = new ProductPropertyType(
			202);

	/**
	 * 301 and 302 have no constant between PHONENUMBER and CURRENCY, so valueOf reports them as
	 * unknown.
	 */
	public static final ProductPropertyType PHONENUMBER = new ProductPropertyType(
			300);

	public static final ProductPropertyType CURRENCY = new ProductPropertyType(
			303);

	public static final ProductPropertyType COLOR = new ProductPropertyType(304);

	public static final ProductPropertyType SIMPLEBOOK = new ProductPropertyType(
			600);

	/**
	 * Public and final, so the code is read directly and cannot change after construction.
	 */
	public final int value;

	private ProductPropertyType(int v) {
		value = v;
	}

	/**
	 * Compares v against each constant's code in turn and returns the first match, starting from
	 * UNKNOWN as the default. Example: 18 gives MULTIPLE_SELECTION, 0 gives UNKNOWN with no log,
	 * and 19 gives UNKNOWN after an error log.
	 */
	public static ProductPropertyType valueOf(int v) {
		ProductPropertyType result = ProductPropertyType.UNKNOWN;

		if (v == ProductPropertyType.UNKNOWN.value) {
			result = ProductPropertyType.UNKNOWN;
		} else if (v == ProductPropertyType.STRING.value) {
			result = ProductPropertyType.STRING;
		} else if (v == ProductPropertyType.INTEGER.value) {
			result = ProductPropertyType.INTEGER;
		} else if (v == ProductPropertyType.SIMPLE_FLOAT.value) {
			result = ProductPropertyType.SIMPLE_FLOAT;
		} else if (v == ProductPropertyType.PERCENTAGE.value) {
			result = ProductPropertyType.PERCENTAGE;
		} else if (v == ProductPropertyType.BOOLEAN.value) {
			result = ProductPropertyType.BOOLEAN;
		} else if (v == ProductPropertyType.DATETIME.value) {
			result = ProductPropertyType.DATETIME;
		} else if (v == ProductPropertyType.MULTILINE_STRING.value) {
			result = ProductPropertyType.MULTILINE_STRING;
		} else if (v == ProductPropertyType.SINGLE_SELECTION.value) {
			result = ProductPropertyType.SINGLE_SELECTION;
		} else if (v == ProductPropertyType.MULTIPLE_SELECTION.value) {
			result = ProductPropertyType.MULTIPLE_SELECTION;
		} else if (v == ProductPropertyType.IMAGE.value) {
			result = ProductPropertyType.IMAGE;
		} else if (v == ProductPropertyType.SIMPLE_IMAGE_LIST.value) {
			result = ProductPropertyType.SIMPLE_IMAGE_LIST;
		} else if (v == ProductPropertyType.OUTER360.value) {
			result = ProductPropertyType.OUTER360;
		} else if (v == ProductPropertyType.VIDEO_URL.value) {
			result = ProductPropertyType.VIDEO_URL;
		} else if (v == ProductPropertyType.AUDIO_URL.value) {
			result = ProductPropertyType.AUDIO_URL;
		} else if (v == ProductPropertyType.DOCUMENT_URL.value) {
			result = ProductPropertyType.DOCUMENT_URL;
		} else if (v == ProductPropertyType.LOCATION.value) {
			result = ProductPropertyType.LOCATION;
		} else if (v == ProductPropertyType.ADDRESS.value) {
			result = ProductPropertyType.ADDRESS;
		} else if (v == ProductPropertyType.ZIPCODE.value) {
			result = ProductPropertyType.ZIPCODE;
		} else if (v == ProductPropertyType.PHONENUMBER.value) {
			result = ProductPropertyType.PHONENUMBER;
		} else if (v == ProductPropertyType.CURRENCY.value) {
			result = ProductPropertyType.CURRENCY;
		} else if (v == ProductPropertyType.COLOR.value) {
			result = ProductPropertyType.COLOR;
		} else if (v == ProductPropertyType.SIMPLEBOOK.value) {
			result = ProductPropertyType.SIMPLEBOOK;
		} else {
			// An unmatched code is logged with the method name as tag and the number in the
			// message, then mapped to UNKNOWN instead of throwing, so the result alone cannot tell
			// a bad code from a stored 0.
			Logger.error("ProductPropertyType.valueOf", "Unknown ProductPropertyType:" + String.valueOf(v));
			result = ProductPropertyType.UNKNOWN;
		}

		return result;
	}

}
