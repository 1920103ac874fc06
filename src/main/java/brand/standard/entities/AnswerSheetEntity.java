/*
 * A filled-in question sheet from an account and client installation, holding its AnswerEntity
 * list, a score, a language id and metadata.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;
import java.util.List;

public class AnswerSheetEntity {
	public Guid id;
	public Guid questionSheetId;
	public Guid accountId;
	public Guid clientInstallationId;
	public String name;
	public String description;
	public int score;
	public List<AnswerEntity> answers;
	public Date createdDate;
	public String metadata;
	public int languageId;

}
