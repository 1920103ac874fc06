/*
 * Holds one boolean per field of a favorite family, all false by default.
 */
package brand.standard.serializers;

public class AccountProductFavoriteFamilyEntityFormat {
	public boolean id;

	public boolean brandId;

	public boolean position;

	public boolean metadataString;
}
