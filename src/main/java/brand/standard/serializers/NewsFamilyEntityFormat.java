/*
 * Boolean switches for the news-family fields, all false by default.
 */
package brand.standard.serializers;

public class NewsFamilyEntityFormat {
	public boolean Id;
	public boolean BrandId;
	public boolean Position;
	public boolean Metadata;
}
