/*
 * Fetches a single product by id at a chosen property detail level and builds a Product from the
 * reply. The Product holds the product's id, family id, six score fields and every property value.
 * getOutput casts the stored Product back.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Product;
import com.ko.eandd.entities.ProductPropertyValue;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetProductInvokeItem extends HttpInvokeItem {

	public Product getOutput() {
		return (Product) getResultObject();
	}

	public GetProductInvokeItem(Guid id, int propertyMaxDetailLevel) {
		String relativeUrl = "/Products/{0}?maxDetailLevel={1}";
		// Both arguments are converted to Strings so MessageFormat inserts them unchanged, without
		// grouping separators in the detail level.
		relativeUrl = MessageFormat.format(relativeUrl, id.toString(),
				String.valueOf(propertyMaxDetailLevel));
		setRelativeUrl(relativeUrl);
	}

	@Override
	protected Object deserializeResult(String responseBody)
			throws ParseException {
		JSONObject productJsonObject = JsonUtility
				.parseToJsonObject(responseBody);
		String id = productJsonObject.optString("Id");
		String productFamilyId = productJsonObject.optString("ProductFamilyId");
		// Each score defaults to 0 through optLong when its field is absent.
		long score0 = productJsonObject.optLong("Score0");
		long score1 = productJsonObject.optLong("Score1");
		long score2 = productJsonObject.optLong("Score2");
		long score3 = productJsonObject.optLong("Score3");
		long score4 = productJsonObject.optLong("Score4");
		long score5 = productJsonObject.optLong("Score5");
		JSONArray productPropertyValueJsonArray = productJsonObject
				.optJSONArray("Properties");
		ArrayList<ProductPropertyValue> ProductPropertyValues = new ArrayList<ProductPropertyValue>();
		// Every property is kept in reply order, with no filtering by PropertyId.
		for (int j = 0; j < productPropertyValueJsonArray.length(); j++) {
			JSONObject productPropertyValueJsonObject = productPropertyValueJsonArray
					.optJSONObject(j);
			String productPropertyValueId = productPropertyValueJsonObject
					.optString("Id");
			String propertyId = productPropertyValueJsonObject
					.optString("PropertyId");
			long int64Value = productPropertyValueJsonObject
					.optLong("Int64Value");
			String stringValue = productPropertyValueJsonObject
					.optString("StringValue");
			int binaryValueLength = productPropertyValueJsonObject
					.optInt("BinaryValueLength");
			// "Id" and "PropertyId" are parsed into Guids. The Int64 value, string value and
			// binary length are copied as read, with 0 or "" when absent.
			ProductPropertyValue productPropertyValue = new ProductPropertyValue(
					Guid.parse(productPropertyValueId),
					Guid.parse(propertyId), int64Value, stringValue,
					binaryValueLength);
			ProductPropertyValues.add(productPropertyValue);
		}
		// Id and family id arrive as strings and are parsed here, after all properties have been
		// collected.
		Product product = new Product(Guid.parse(id),
				Guid.parse(productFamilyId), score0, score1, score2, score3,
				score4, score5, ProductPropertyValues);
		return product;
	}

}
