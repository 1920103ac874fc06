package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

/**
 * Record of a brand with category, BrandExtensionEntity details, dates, keywords, base favorite
 * and subscription counts, rank and an enabled flag.
 */
public class BrandEntity {
	public Guid id;
	public Guid brandCategoryId;
	public BrandExtensionEntity extension;
	public Date publishedDate;
	public Date createdDate;
	public String keywords;
	public int baseFavoritesCount;
	public int baseSubscriptionCount;
	public long rank;
	public boolean enabled;
	public String metadata;
}
