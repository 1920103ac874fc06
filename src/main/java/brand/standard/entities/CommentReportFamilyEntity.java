/*
 * A brand's comment report family: raw metadata, its parsed state list, one chosen localization
 * and all localizations keyed by an Integer.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Map;

public class CommentReportFamilyEntity {
	public Guid id;
	public Guid brandId;
	public int position;
	public String metadata;
	public CommentReportFamilyLangEntity localization;
	public Map<Integer, CommentReportFamilyLangEntity> localizations;
	public CommentReportFamilyMetadata metadataObject;
}
