/*
 * Parsed report family settings: a list of states, each with an id and a name.
 */
package brand.standard.entities;

import java.util.List;

public class CommentReportFamilyMetadata {
	public class CommentReportStateType {
		public int Id;
		public String Name;
	}

	public List<CommentReportStateType> states;
}
