/*
 * Lists a brand's news families, each with an id and an array of int types.
 */
package brand.standard.entities;

import android.common.Guid;

public class BrandCapability {

	public class BrandCapabilityNewsFamily {
		public Guid id;
		public int[] types;
	}

	public BrandCapabilityNewsFamily[] newsFamilies;
}
