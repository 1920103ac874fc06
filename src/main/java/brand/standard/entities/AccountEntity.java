/*
 * Plain record of an account in a brand, with profile fields, a points balance, generic custom
 * slots and up to five social network bindings.
 */
package brand.standard.entities;

import android.common.Guid;

import java.util.Date;

public class AccountEntity {
	public Guid id;
	public Guid brandId;
	public String fullName;
	public int gender;
	public String email;
	public String phone;
	public String address;
	public String photos;
	public String citizenIdNumber;
	public String metadata;
	public String permissions;
	public long points;
	public Date createdDate;
	/**
	 * Ten string slots and six long slots whose meaning this class does not fix; they default to
	 * null and 0.
	 */
	public String customString0,customString1,customString2,customString3,customString4;
	public String customString5,customString6,customString7,customString8,customString9;
	public long customInteger0, customInteger1, customInteger2, customInteger3, customInteger4;
	public long customInteger5;
	// 社交帐号
	public String socialNetwork0Account;

	public String socialNetwork1Account;

	public String socialNetwork2Account;

	public String socialNetwork3Account;

	public String socialNetwork4Account;

	/**
	 * Each socialNetworkNType pairs with socialNetworkNAccount of the same N; all five types start
	 * as NONE instead of null, so an unset slot reads as NONE.
	 */
	public AccountSocialNetworkType socialNetwork0Type=AccountSocialNetworkType.NONE;

	public AccountSocialNetworkType socialNetwork1Type=AccountSocialNetworkType.NONE;

	public AccountSocialNetworkType socialNetwork2Type=AccountSocialNetworkType.NONE;

	public AccountSocialNetworkType socialNetwork3Type=AccountSocialNetworkType.NONE;

	public AccountSocialNetworkType socialNetwork4Type=AccountSocialNetworkType.NONE;
	// 头像
	public Guid portrait;

}
