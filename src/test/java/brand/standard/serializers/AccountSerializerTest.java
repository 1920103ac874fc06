/*
 * Checks AccountSerializer in both directions, with org.json as the independent parser.
 * Serializing writes only the keys whose AccountEntityFormat flag is set, with enums as numbers
 * and dates as text. The deserialize methods read capitalised keys into fields, keep defaults for
 * absent keys and build nested entities for favorites. Each test builds its own input and shares
 * only the ID constant, so the tests can run in any order.
 */
package brand.standard.serializers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.common.DateTimeUtility;
import android.common.Guid;

import brand.standard.entities.AccountCommentFavoriteEntity;
import brand.standard.entities.AccountEntity;
import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.entities.AccountSocialNetworkType;
import brand.standard.entities.ConsumptionRecordEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class AccountSerializerTest {
	/**
	 * A 32-digit hex id without dashes; every comparison goes through Guid.parse, so no test
	 * depends on how Guid prints itself.
	 */
	private static final String ID = "0123456789abcdef0123456789abcdef";

	@Test
	public void serializeWritesOnlyFlaggedKeysWithEnumNumbersAndDateText() throws Exception {
		AccountEntity account = new AccountEntity();
		account.fullName = "Li Lei";
		account.email = "not written";
		account.socialNetwork1Type = AccountSocialNetworkType.QQ;
		account.createdDate = DateTimeUtility.covertStringToDate("2013-03-01 08:30:00");
		AccountEntityFormat format = new AccountEntityFormat();
		format.fullName = true;
		format.socialNetwork1Type = true;
		format.createdDate = true;

		// serializeAccount returns JSON text, so it is parsed back here; the count of three proves
		// the unflagged email stays out.
		JSONObject json = new JSONObject(AccountSerializer.serializeAccount(account, format));

		assertEquals(3, json.length());
		assertEquals("Li Lei", json.getString("FullName"));
		// The enum goes out as its number: QQ must serialize to 2.
		assertEquals(2, json.getInt("SocialNetwork1Type"));
		assertEquals("2013-03-01 08:30:00", json.getString("CreatedDate"));
	}

	@Test
	public void deserializeAccountReadsKeysAndMapsSocialNetworkTypes() throws Exception {
		// Points is 3000000000, more than an int can hold, so the assertion below needs the field
		// read as a long; BrandId and SocialNetwork1Type are deliberately absent.
		JSONObject json = new JSONObject("{\"Id\":\"" + ID + "\",\"FullName\":\"Han Meimei\",\"Gender\":1,"
				+ "\"Points\":3000000000,\"CustomString5\":\"Manager\",\"Portrait\":\"" + ID + "\","
				+ "\"SocialNetwork0Type\":1,\"SocialNetwork2Type\":7,\"CreatedDate\":\"2013-03-01 08:30:00\"}");

		AccountEntity account = AccountSerializer.deserializeAccount(json);

		assertEquals(Guid.parse(ID), account.id);
		// A missing id key reads as Guid.empty rather than null.
		assertEquals(Guid.empty, account.brandId);
		assertEquals("Han Meimei", account.fullName);
		assertEquals(1, account.gender);
		assertEquals(3000000000L, account.points);
		assertEquals("Manager", account.customString5);
		assertEquals(Guid.parse(ID), account.portrait);
		assertSame(AccountSocialNetworkType.MSN, account.socialNetwork0Type);
		// A type number of 7 reads as NONE instead of failing the read.
		assertSame(AccountSocialNetworkType.NONE, account.socialNetwork2Type);
		assertEquals(DateTimeUtility.covertStringToDate("2013-03-01 08:30:00"), account.createdDate);
	}

	@Test
	public void nullAndMissingInputs() throws Exception {
		// A null object gives null, but an empty object still gives an account with a null date; a
		// null array gives an empty list, not null.
		assertNull(AccountSerializer.deserializeAccount(null));
		assertNull(AccountSerializer.deserializeAccount(new JSONObject("{}")).createdDate);
		assertTrue(AccountSerializer.deserializeConsumptionRecords(null).isEmpty());
	}

	@Test
	public void deserializeAccountsTakesTheBodyText() throws Exception {
		// This reader takes the response body as text and parses the array itself.
		List<AccountEntity> accounts = AccountSerializer.deserializeAccounts("[{\"FullName\":\"a\"},{\"FullName\":\"b\"}]");

		assertEquals(2, accounts.size());
		assertEquals("b", accounts.get(1).fullName);
	}

	@Test
	public void favoritesReadTheirNestedEntities() throws Exception {
		// The second element is an empty object, which must still yield an entry, with null nested
		// product and account instead of an exception.
		JSONArray productFavorites = new JSONArray("[{\"ProductId\":\"" + ID + "\",\"Count\":2,"
				+ "\"Product\":{\"Id\":\"" + ID + "\"},\"ProductCategory\":{\"Name\":\"Gifts\"},\"Account\":{\"FullName\":\"a\"}},{}]");
		List<AccountProductFavoriteEntity> products = AccountSerializer.deserializeAccountProductFavorites(productFavorites);
		assertEquals(Guid.parse(ID), products.get(0).product.id);
		assertEquals("Gifts", products.get(0).productCategory.name);
		assertEquals("a", products.get(0).account.fullName);
		assertEquals(2, products.get(0).count);
		assertNull(products.get(1).product);
		assertNull(products.get(1).account);

		// ImageList is a string that holds an array, which is the form CommentSerializer writes.
		JSONArray commentFavorites = new JSONArray("[{\"CommentId\":\"" + ID + "\",\"Comment\":{\"Text\":\"hi\",\"ImageList\":\"[]\"}}]");
		List<AccountCommentFavoriteEntity> comments = AccountSerializer.deserializeAccountCommentFavorites(commentFavorites);
		assertEquals("hi", comments.get(0).comment.text);
		assertEquals(Guid.parse(ID), comments.get(0).commentId);
	}

	@Test
	public void countsAndConsumptionRecords() throws Exception {
		assertEquals(4, AccountSerializer.deserializeCommentFavoriteCounts(
				new JSONArray("[{\"CommentId\":\"" + ID + "\",\"Count\":4}]")).get(0).count);
		assertEquals(Guid.parse(ID), AccountSerializer.deserializeProductFavoriteCounts(
				new JSONArray("[{\"ProductId\":\"" + ID + "\",\"Count\":1}]")).get(0).productId);

		// A negative PointsDelta is kept with its sign.
		ConsumptionRecordEntity record = AccountSerializer.deserializeConsumptionRecords(new JSONArray(
				"[{\"Name\":\"Cup\",\"PointsDelta\":-300,\"AccountVisible\":true,\"ConsumptionDate\":\"2013-03-02 00:00:00\"}]")).get(0);
		assertEquals("Cup", record.name);
		assertEquals(-300, record.pointsDelta);
		assertTrue(record.accountVisible);
		assertEquals(DateTimeUtility.covertStringToDate("2013-03-02 00:00:00"), record.consumptionDate);
	}
}
