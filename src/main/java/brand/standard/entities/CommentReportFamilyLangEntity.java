/*
 * One report family name tagged with a language id.
 */
package brand.standard.entities;

import android.common.Guid;

public class CommentReportFamilyLangEntity {
	public Guid id;
	public int languageId;
	public String name;
}
