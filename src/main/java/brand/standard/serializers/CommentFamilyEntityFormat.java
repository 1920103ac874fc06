/*
 * Boolean switches that choose which keys serializeCommentFamily writes.
 */
package brand.standard.serializers;

public class CommentFamilyEntityFormat {
	public boolean id;
	public boolean brandId;
	public boolean position;
	public boolean metadata;
}
