/*
 * One boolean switch per news field, each false until a caller sets it.
 */
package brand.standard.serializers;

public class NewsEntityFormat {
	public boolean Id;
	public boolean NewsFamilyId;
	public boolean Icon;
	public boolean Position;
	public boolean Type;
	public boolean Enabled;
	public boolean CreatedDate;
	public boolean BeginDate;
	public boolean EndDate;
	public boolean DeletedDate;
}
