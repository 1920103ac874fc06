/*
 * Selects which CommentEntity fields serializeComment writes. Every flag starts false, and the two
 * nested formats stay null until set, which leaves Owner and ChildComments out.
 */
package brand.standard.serializers;

public class CommentEntityFormat {
	public boolean id = false;
	public boolean ownerId = false;
	public boolean commentTargetId = false;
	public boolean createdDate = false;
	public boolean lastDescendantCreatedDate = false;
	public boolean parentId = false;
	public boolean text = false;
	public boolean number = false;
	public boolean image = false;
	public boolean imageList = false;
	public boolean audio = false;
	public boolean video = false;
	public boolean locationDetected = false;
	public boolean longitude = false;
	public boolean latitude = false;
	public boolean status = false;
	public boolean metadata = false;
	public boolean type1 = false;
	public boolean type2 = false;
	public boolean Text  = false;

	public AccountEntityFormat ownerFormat;
	/**
	 * May point back to this same instance, so nesting then follows the childComments lists as
	 * deep as the data goes.
	 */
	public CommentEntityFormat childCommentsFormat;

	
}
