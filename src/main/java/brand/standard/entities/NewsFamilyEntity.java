/*
 * A brand's news family with position, metadata and its NewsEntity list.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.List;

public class NewsFamilyEntity {

	public Guid id;
	public Guid brandId;
	public int position;
	public String metadata;
	public List<NewsEntity> newses;
}
