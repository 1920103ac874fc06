/*
 * Switches that choose which keys serializeCommentTarget writes; all start false.
 */
package brand.standard.serializers;

public class CommentTargetEntityFormat {
	public boolean id;
	public boolean commentFamilyId;
	public boolean targetType;
	public boolean targetId1;
	public boolean targetId2;
	public boolean commentCount;
	public boolean metadata;
}
