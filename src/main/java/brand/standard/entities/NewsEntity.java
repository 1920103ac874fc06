/*
 * One news item in a news family, with title, begin and end dates, position, type code, enabled
 * flag and icon id.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class NewsEntity {

	public Guid id;
	public Guid newsFamilyId;
	public String title;
	public Date beginDate;
	public Date endDate;
	public Date createdDate;
	public int position;
	public int type;
	public Date deletedDate;
	public boolean enabled;
	public Guid icon;
}
