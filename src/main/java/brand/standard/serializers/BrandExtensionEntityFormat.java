/*
 * Holds one boolean per brand extension field, all false by default.
 */
package brand.standard.serializers;

public class BrandExtensionEntityFormat {
	public boolean id;

	public boolean alias;

	public boolean portalLayout;

	public boolean capability;
	
	public boolean appId;
}
