/*
 * Holds one boolean per account field. The fields cover social network slots 0 to 4, custom
 * strings 0 to 9 and custom integers 0 to 5. Every flag starts false, so a new instance selects no
 * fields. The form matches AnswerEntityFormat, where a field is written only when its flag is
 * true.
 */
package brand.standard.serializers;

public class AccountEntityFormat {
	public boolean id;

	public boolean brandId;

	/**
	 * Each social network slot has a type flag and an account flag, which are set separately.
	 */
	public boolean socialNetwork0Type;

	public boolean socialNetwork0Account;

	public boolean socialNetwork1Type;

	public boolean socialNetwork1Account;

	public boolean socialNetwork2Type;

	public boolean socialNetwork2Account;

	public boolean socialNetwork3Type;

	public boolean socialNetwork3Account;

	public boolean socialNetwork4Type;

	public boolean socialNetwork4Account;

	public boolean gender;

	public boolean email;

	public boolean phone;

	public boolean fullName;

	public boolean address;

	public boolean portrait;

	public boolean metadata;

	public boolean citizenIdNumber;

	public boolean createdDate;

	public boolean permissions;

	public boolean points;

	public boolean customString0;

	public boolean customString1;

	public boolean customString2;

	public boolean customString3;

	public boolean customString4;

	public boolean customString5;

	public boolean customString6;

	public boolean customString7;

	public boolean customString8;

	public boolean customString9;
	
	public boolean customInteger0;
	
	public boolean customInteger1;
	
	public boolean customInteger2;
	
	public boolean customInteger3;
	
	public boolean customInteger4;
	
	public boolean customInteger5;
	
	public boolean photos;
}
