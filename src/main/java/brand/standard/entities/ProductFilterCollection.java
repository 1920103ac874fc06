/*
 * Groups property and relation filters and tells whether any filter is present.
 */
package brand.standard.entities;

import java.util.List;

public class ProductFilterCollection {
	public List<ProductPropertyFilter> propertyFilters;
	public List<ProductRelationFilter> relationFilters;

	/**
	 * Returns false only when at least one list is non-null and non-empty; a null collection, or
	 * lists that are null or empty, give true. Example: propertyFilters empty with one relation
	 * filter gives false.
	 */
	public static boolean isNullOrEmpty(ProductFilterCollection collection) {
		if (collection != null) {
			List<ProductPropertyFilter> propertyFilters = collection.propertyFilters;
			List<ProductRelationFilter> relationFilters = collection.relationFilters;
			if ((!(propertyFilters == null) && (propertyFilters.size() > 0))
					|| ((!(relationFilters==null))&& (relationFilters.size() > 0))) {
				return false;
			}
		}
		return true;
	}
}
