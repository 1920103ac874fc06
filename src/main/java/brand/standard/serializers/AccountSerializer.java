/*
 * Converts account data between entity objects and the service's JSON. serializeAccount writes one
 * key per field whose AccountEntityFormat flag is set, in a fixed order, through JsonWriter, and
 * the string form wraps a fresh writer and returns its text. The deserialize methods read with
 * JSONObject opt calls, so a missing key gives 0, false or an empty string, and a missing date
 * gives null through covertStringToDate. Nested products, comments and accounts are handed to
 * ProductsSerializer, CommentSerializer and deserializeAccount.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.AccountCommentFavoriteEntity;
import brand.standard.entities.AccountEntity;
import brand.standard.entities.AccountProductFavoriteEntity;
import brand.standard.entities.AccountSocialNetworkType;
import brand.standard.entities.CommentFavoriteCountsEntity;
import brand.standard.entities.ConsumptionRecordEntity;
import brand.standard.entities.ProductFavoriteCountsEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializes accounts under per-field format flags, and deserializes accounts, favorites,
 * favorite counts and consumption records with opt defaults.
 */
public class AccountSerializer {

	/**
	 * Builds a standalone JSON object string. For example, with only the id and email flags set
	 * the result has just the Id and Email keys.
	 */
	public static String serializeAccount(AccountEntity entity, AccountEntityFormat format){
		JsonWriter writer = new JsonWriter();
		serializeAccount(writer, entity, format);
		// Returns the text of this one object, after which the writer is discarded.
		return writer.close();
	}

	/**
	 * Social network types go out as their numbers.
	 */
	public static void serializeAccount(JsonWriter writer, AccountEntity entity, AccountEntityFormat format){
		// Opens a new object at the writer's current position, so the same method can write an
		// account nested inside a larger document.
		writer.beginObject();
		// Each flag is checked on its own, so a cleared flag drops its key entirely instead of
		// writing null.
		if( format.id )
			writer.name("Id").value(entity.id);
		if( format.brandId )
			writer.name("BrandId").value(entity.brandId);
		// getValue is called on the type, so each type field must be non-null whenever its flag is
		// set.
		if( format.socialNetwork0Type )
			writer.name("SocialNetwork0Type").value(entity.socialNetwork0Type.getValue());
		// Account strings go through JsonWriter escaping, and a null one becomes JSON null.
		if( format.socialNetwork0Account )
			writer.name("SocialNetwork0Account").value(entity.socialNetwork0Account);
		if( format.socialNetwork1Type )
			writer.name("SocialNetwork1Type").value(entity.socialNetwork1Type.getValue());
		if( format.socialNetwork1Account )
			writer.name("SocialNetwork1Account").value(entity.socialNetwork1Account);
		if( format.socialNetwork2Type )
			writer.name("SocialNetwork2Type").value(entity.socialNetwork2Type.getValue());
		if( format.socialNetwork2Account )
			writer.name("SocialNetwork2Account").value(entity.socialNetwork2Account);
		if( format.socialNetwork3Type )
			writer.name("SocialNetwork3Type").value(entity.socialNetwork3Type.getValue());
		if( format.socialNetwork3Account )
			writer.name("SocialNetwork3Account").value(entity.socialNetwork3Account);
		if( format.socialNetwork4Type )
			writer.name("SocialNetwork4Type").value(entity.socialNetwork4Type.getValue());
		if( format.socialNetwork4Account )
			writer.name("SocialNetwork4Account").value(entity.socialNetwork4Account);
		// Gender is written as a bare JSON number.
		if( format.gender )
			writer.name("Gender").value(entity.gender);
		if( format.email )
			writer.name("Email").value(entity.email);
		if( format.phone )
			writer.name("Phone").value(entity.phone);
		if( format.fullName )
			writer.name("FullName").value(entity.fullName);
		if( format.address )
			writer.name("Address").value(entity.address);
		if( format.portrait )
			writer.name("Portrait").value(entity.portrait);
		// Metadata is sent as a quoted, escaped JSON string, even when it holds JSON text itself.
		if( format.metadata )
			writer.name("Metadata").value(entity.metadata);
		if( format.citizenIdNumber )
			writer.name("CitizenIdNumber").value(entity.citizenIdNumber);
		// A null created date is written as JSON null, because getDateTimeString returns null for
		// it.
		if( format.createdDate )
			writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(entity.createdDate));
		if( format.permissions )
			writer.name("Permissions").value(entity.permissions);
		// Points and the custom integers are written as bare numbers, never quoted.
		if( format.points )
			writer.name("Points").value(entity.points);
		if( format.customString0 )
			writer.name("CustomString0").value(entity.customString0);
		if( format.customString1 )
			writer.name("CustomString1").value(entity.customString1);
		if( format.customString2 )
			writer.name("CustomString2").value(entity.customString2);
		if( format.customString3 )
			writer.name("CustomString3").value(entity.customString3);
		if( format.customString4 )
			writer.name("CustomString4").value(entity.customString4);
		if( format.customString5 )
			writer.name("CustomString5").value(entity.customString5);
		if( format.customString6 )
			writer.name("CustomString6").value(entity.customString6);
		if( format.customString7 )
			writer.name("CustomString7").value(entity.customString7);
		if( format.customString8 )
			writer.name("CustomString8").value(entity.customString8);
		if( format.customString9 )
			writer.name("CustomString9").value(entity.customString9);
		if( format.customInteger0 )
			writer.name("CustomInteger0").value(entity.customInteger0);
		if( format.customInteger1 )
			writer.name("CustomInteger1").value(entity.customInteger1);
		if( format.customInteger2 )
			writer.name("CustomInteger2").value(entity.customInteger2);
		if( format.customInteger3 )
			writer.name("CustomInteger3").value(entity.customInteger3);
		if( format.customInteger4 )
			writer.name("CustomInteger4").value(entity.customInteger4);
		if( format.customInteger5 )
			writer.name("CustomInteger5").value(entity.customInteger5);
		// Photos comes last here but near the top in deserializeAccount. Key order carries no
		// meaning in JSON.
		if( format.photos )
			writer.name("Photos").value(entity.photos);
		writer.endObject();
	}

	/**
	 * A null object gives null, since callers pass optJSONObject("Owner") or ("Account") straight
	 * in. Unknown social network numbers read as NONE.
	 */
	public static AccountEntity deserializeAccount(JSONObject jsonObject) throws ParseException{
		if( jsonObject == null )
			return null;
		// Fields are filled in a different order from serializeAccount, since only the key names
		// matter.
		AccountEntity entity = new AccountEntity();
		entity.id = JsonUtility.optGuid(jsonObject, "Id");
		entity.brandId = JsonUtility.optGuid(jsonObject, "BrandId");
		// optString gives an empty string, not null, for a missing key, so these string fields are
		// never null after reading.
		entity.fullName = jsonObject.optString("FullName");
		// A missing or non-numeric Gender gives 0.
		entity.gender = jsonObject.optInt("Gender");
		entity.email = jsonObject.optString("Email");
		entity.phone = jsonObject.optString("Phone");
		entity.address = jsonObject.optString("Address");
		entity.photos = jsonObject.optString("Photos");
		entity.citizenIdNumber = jsonObject.optString("CitizenIdNumber");
		entity.metadata = jsonObject.optString("Metadata");
		entity.permissions = jsonObject.optString("Permissions");
		// Read as a long, so point totals beyond the int range are kept.
		entity.points = jsonObject.optLong("Points");
		// A missing CreatedDate becomes an empty string and then null. A present but malformed one
		// throws ParseException and aborts the whole account.
		entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
		entity.customString0 = jsonObject.optString("CustomString0");
		entity.customString1 = jsonObject.optString("CustomString1");
		entity.customString2 = jsonObject.optString("CustomString2");
		entity.customString3 = jsonObject.optString("CustomString3");
		entity.customString4 = jsonObject.optString("CustomString4");
		entity.customString5 = jsonObject.optString("CustomString5");
		entity.customString6 = jsonObject.optString("CustomString6");
		entity.customString7 = jsonObject.optString("CustomString7");
		entity.customString8 = jsonObject.optString("CustomString8");
		entity.customString9 = jsonObject.optString("CustomString9");
		entity.customInteger0 = jsonObject.optLong("CustomInteger0");
		entity.customInteger1 = jsonObject.optLong("CustomInteger1");
		entity.customInteger2 = jsonObject.optLong("CustomInteger2");
		entity.customInteger3 = jsonObject.optLong("CustomInteger3");
		entity.customInteger4 = jsonObject.optLong("CustomInteger4");
		entity.customInteger5 = jsonObject.optLong("CustomInteger5");
		entity.socialNetwork0Account = jsonObject.optString("SocialNetwork0Account");
		entity.socialNetwork1Account = jsonObject.optString("SocialNetwork1Account");
		entity.socialNetwork2Account = jsonObject.optString("SocialNetwork2Account");
		entity.socialNetwork3Account = jsonObject.optString("SocialNetwork3Account");
		entity.socialNetwork4Account = jsonObject.optString("SocialNetwork4Account");
		// A missing type reads as 0 and goes through the same valueOf lookup.
		entity.socialNetwork0Type = AccountSocialNetworkType.valueOf(jsonObject.optInt("SocialNetwork0Type"));
		entity.socialNetwork1Type = AccountSocialNetworkType.valueOf(jsonObject.optInt("SocialNetwork1Type"));
		entity.socialNetwork2Type = AccountSocialNetworkType.valueOf(jsonObject.optInt("SocialNetwork2Type"));
		entity.socialNetwork3Type = AccountSocialNetworkType.valueOf(jsonObject.optInt("SocialNetwork3Type"));
		entity.socialNetwork4Type = AccountSocialNetworkType.valueOf(jsonObject.optInt("SocialNetwork4Type"));
		entity.portrait = JsonUtility.optGuid(jsonObject, "Portrait");
		return entity;
	}

	/**
	 * Takes the raw response body, which must be a JSON array of accounts.
	 */
	public static ArrayList<AccountEntity> deserializeAccounts(String json) throws ParseException{
		ArrayList<AccountEntity> list = new ArrayList<AccountEntity>();
		// JsonUtility does the parsing, and each element then goes through deserializeAccount in
		// array order.
		JSONArray jsonArray = JsonUtility.parseToJsonArray(json);
		for(int i=0; i<jsonArray.length(); i++){
			// A non-object element yields null from optJSONObject, so the list gets a null entry
			// in its place and keeps the same length as the array.
			list.add(deserializeAccount(jsonArray.optJSONObject(i)));
		}
		return list;
	}

	/**
	 * Product, ProductCategory and Account are read only when present as objects.
	 */
	public static ArrayList<AccountProductFavoriteEntity> deserializeAccountProductFavorites(JSONArray jsonArray) throws ParseException{
		ArrayList<AccountProductFavoriteEntity> list = new ArrayList<AccountProductFavoriteEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			// Each element is read as an object and yields one entity, in array order.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			AccountProductFavoriteEntity entity = new AccountProductFavoriteEntity();
			entity.id = JsonUtility.optGuid(jsonObject, "Id");
			entity.accountId = JsonUtility.optGuid(jsonObject, "AccountId");
			entity.productId = JsonUtility.optGuid(jsonObject, "ProductId");
			entity.productFavoriteFamilyId = JsonUtility.optGuid(jsonObject, "ProductFavoriteFamilyId");
			entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
			entity.productCategoryId = JsonUtility.optGuid(jsonObject, "ProductCategoryId");
			// Same date rule as for accounts: a missing date gives null, and a malformed one
			// throws and stops the whole list.
			entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
			entity.description = jsonObject.optString("Description");
			entity.metadata = jsonObject.optString("Metadata");
			// Status and Count are read as longs and are 0 when missing.
			entity.status = jsonObject.optLong("Status");
			entity.count = jsonObject.optLong("Count");
			// The check keeps product null when the key is missing or is not an object, so
			// ProductsSerializer only ever receives a real object.
			if( jsonObject.optJSONObject("Product") != null )
				entity.product = ProductsSerializer.deserializeProduct(jsonObject.optJSONObject("Product"));
			if( jsonObject.optJSONObject("ProductCategory") != null )
				entity.productCategory = ProductsSerializer.deserializeProductCategory(jsonObject.optJSONObject("ProductCategory"));
			// No guard is needed here, because deserializeAccount itself returns null for a
			// missing Account.
			entity.account = deserializeAccount(jsonObject.optJSONObject("Account"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Comment is read only when present as an object.
	 */
	public static ArrayList<AccountCommentFavoriteEntity> deserializeAccountCommentFavorites(JSONArray jsonArray) throws ParseException{
		ArrayList<AccountCommentFavoriteEntity> list = new ArrayList<AccountCommentFavoriteEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			// As with product favorites, each element is read as an object and yields one entity,
			// in array order.
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			AccountCommentFavoriteEntity entity = new AccountCommentFavoriteEntity();
			entity.id = JsonUtility.optGuid(jsonObject, "Id");
			entity.accountId = JsonUtility.optGuid(jsonObject, "AccountId");
			entity.commentId = JsonUtility.optGuid(jsonObject, "CommentId");
			entity.commentFavoriteFamilyId = JsonUtility.optGuid(jsonObject, "CommentFavoriteFamilyId");
			entity.commentFamilyId = JsonUtility.optGuid(jsonObject, "CommentFamilyId");
			// A missing date gives null, and a malformed one throws and ends the whole list.
			entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
			entity.description = jsonObject.optString("Description");
			entity.metadata = jsonObject.optString("Metadata");
			entity.status = jsonObject.optLong("Status");
			entity.count = jsonObject.optLong("Count");
			// comment stays null unless Comment is an object, so CommentSerializer is only called
			// with a real object.
			if( jsonObject.optJSONObject("Comment") != null )
				entity.comment = CommentSerializer.deserializeComment(jsonObject.optJSONObject("Comment"));
			// Account gets the same null-tolerant call as in the product favorites.
			entity.account = deserializeAccount(jsonObject.optJSONObject("Account"));
			list.add(entity);
		}
		return list;
	}

	/**
	 * Pairs each comment id with its favorite count. This cannot throw ParseException because it
	 * reads no dates.
	 */
	public static List<CommentFavoriteCountsEntity> deserializeCommentFavoriteCounts(JSONArray jsonArray){
		List<CommentFavoriteCountsEntity> list = new ArrayList<CommentFavoriteCountsEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			CommentFavoriteCountsEntity entity = new CommentFavoriteCountsEntity();
			entity.commentId = JsonUtility.optGuid(jsonObject, "CommentId");
			// Read as an int, and 0 when the key is missing.
			entity.count = jsonObject.optInt("Count");
			list.add(entity);
		}
		return list;
	}

	/**
	 * Same shape as the comment counts, but keyed by product id.
	 */
	public static ArrayList<ProductFavoriteCountsEntity> deserializeProductFavoriteCounts(JSONArray jsonArray){
		ArrayList<ProductFavoriteCountsEntity> list = new ArrayList<ProductFavoriteCountsEntity>();
		for(int i=0; i<jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			ProductFavoriteCountsEntity entity = new ProductFavoriteCountsEntity();
			entity.productId = JsonUtility.optGuid(jsonObject, "ProductId");
			// Read as an int, and 0 when the key is missing.
			entity.count = jsonObject.optInt("Count");
			list.add(entity);
		}
		return list;
	}

	/**
	 * A null array gives an empty list, because the caller passes optJSONArray straight in.
	 */
	public static ArrayList<ConsumptionRecordEntity> deserializeConsumptionRecords(JSONArray jsonArray) throws ParseException{
		ArrayList<ConsumptionRecordEntity> list = new ArrayList<ConsumptionRecordEntity>();
		if( null != jsonArray ){
			for(int i=0; i<jsonArray.length(); i++){
				// Each element is read as an object and yields one record, in array order.
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				ConsumptionRecordEntity entity = new ConsumptionRecordEntity();
				entity.id = JsonUtility.optGuid(jsonObject, "Id");
				entity.accountId = JsonUtility.optGuid(jsonObject, "AccountId");
				entity.productId = JsonUtility.optGuid(jsonObject, "ProductId");
				entity.productFamilyId = JsonUtility.optGuid(jsonObject, "ProductFamilyId");
				entity.name = jsonObject.optString("Name");
				entity.description = jsonObject.optString("Description");
				entity.productDescription = jsonObject.optString("ProductDescription");
				entity.productSku = jsonObject.optString("ProductSku");
				// PointsDelta and the three prices are plain longs, and each is 0 when absent.
				entity.pointsDelta = jsonObject.optLong("PointsDelta");
				entity.listPrice = jsonObject.optLong("ListPrice");
				entity.costPrice = jsonObject.optLong("CostPrice");
				entity.transactionPrice = jsonObject.optLong("TransactionPrice");
				// A missing or non-boolean AccountVisible gives false.
				entity.accountVisible = jsonObject.optBoolean("AccountVisible");
				// Each record has two dates, each null when missing. A malformed one throws and
				// drops the whole list.
				entity.consumptionDate = DateTimeUtility.covertStringToDate(jsonObject.optString("ConsumptionDate"));
				entity.createdDate = DateTimeUtility.covertStringToDate(jsonObject.optString("CreatedDate"));
				// Taken as sent, not derived from PointsDelta.
				entity.pointsAfterConsumption = jsonObject.optLong("PointsAfterConsumption");
				entity.metadata = jsonObject.optString("Metadata");
				list.add(entity);
			}
		}
		// Always a list, never null, so callers can iterate over it without a null check.
		return list;
	}
}
