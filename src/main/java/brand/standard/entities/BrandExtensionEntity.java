/*
 * Extra brand data: capability and layout text, an alias and an app id.
 */
package brand.standard.entities;

import android.common.Guid;

public class BrandExtensionEntity {
	public Guid id;
	public String capability;
	public String alias;
	public String portalLayout;
	public Guid appId;
}
