/*
 * Three public boolean switches, one for each question family field, set directly by callers.
 */
package brand.standard.serializers;

/**
 * Flags choose which question family fields get written; all default to false.
 */
public class QuestionFamilyEntityFormat {
	public boolean Id;
	public boolean BrandId;
	public boolean Metadata;
}
