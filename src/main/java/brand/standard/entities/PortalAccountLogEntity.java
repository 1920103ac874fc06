/*
 * One logged action by a portal account in a brand, with action type, object name, description and
 * level.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class PortalAccountLogEntity {
	public Guid id;
	public Guid portalAccountId;
	public String portalAccountName;
	public long actionType;
	public String objectName;
	public String description;
	public Guid brandId;
	public long level;
	public Date createdDate;
}
