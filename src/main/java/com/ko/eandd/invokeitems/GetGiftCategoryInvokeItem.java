/*
 * Loads the gifts in one score tier of a fixed product family and builds a Gift from each product.
 * The constructor maps the level to a category id taken from Urls. deserializeResult walks each
 * product's Properties array and matches PropertyId against the seven private ids to fill the
 * name, description, main image, image list, cost, count and creation date. The chosen level stays
 * readable on the instance.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.configuration.Urls;
import com.ko.eandd.entities.Gift;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGiftCategoryInvokeItem extends HttpInvokeItem 
{
	public ArrayList<Gift> getOutput() { return (ArrayList<Gift>)getResultObject(); }
	private String describeId = "8cc35261e335441d884001d9b6139604";
	private String imagesIdsId = "b5eaac81f9b64bebbcf93a41ffdc8292";
	private String createDateId = "00bd24692e6348989d978461db18cc27";
	private String itCostId = "0f80eaf0f2104f11af6b9284161175fb";
	private String nameId = "61c8557b28ff42b9bfe0c32b181e138d";
	private String imageIdId = "0db99c5a77ec4db68858c9ea41a77c99";
	private String countId = "7ffcd5e8da24439c9b9adbc970b61c3a";
	
	/**
	 * Holds the tier passed to the constructor, so callers can tell which request this is.
	 */
	public int level;

	public GetGiftCategoryInvokeItem(int level) 
	{
		this.level = level;
        // Requests up to 999 products from index 0, with full property detail. {0} becomes the
        // tier's category id.
        String relativeUrl = "/ProductFamilies/d33cf7a3543e4cc98a61278c5c0b8c15/Categories/{0}/Products?propertyMaxDetailLevel=999&start=0&count=999";
		// 1 maps to Score50Id, 2 to Score150Id and 3 to Score300Id. Any other value, including 0
		// or a negative number, falls back to Score30Id.
		switch (level) {
		case 1:
			relativeUrl = MessageFormat.format(relativeUrl,Urls.Score50Id);
			break;
		case 2:
			relativeUrl = MessageFormat.format(relativeUrl,Urls.Score150Id);
			break;
		case 3:
			relativeUrl = MessageFormat.format(relativeUrl,Urls.Score300Id);
			break;
		default:
			relativeUrl = MessageFormat.format(relativeUrl,Urls.Score30Id);
			break;
		}
		
		setRelativeUrl(relativeUrl);
	}

	@Override
	protected Object deserializeResult(String resultStr) throws ParseException
	{
		JSONObject jsonItem = null;
		JSONArray properties = null;
		ArrayList<Gift> gifts = new ArrayList<Gift>();
		JSONArray objNewsArray = JsonUtility.parseToJsonArray(resultStr);
		
		for (int i = 0; i < objNewsArray.length(); i++) 
		{
			jsonItem = (JSONObject)objNewsArray.opt(i);
			properties = jsonItem.optJSONArray("Properties");
			
			String name = null;
			String describe = null;
			Guid imageId = Guid.empty; 
			ArrayList<Guid> imagesIds = new ArrayList<Guid>();
			int itCost = 0;
			int count = 0;
			String createDate = null;
			
			for (int j = 0; j < properties.length(); j++) 
			{
				JSONObject propertyJson = properties.optJSONObject(j);
				String propertyId = propertyJson.optString("PropertyId");
				String stringValue = propertyJson.optString("StringValue");
				
				// Cost and count come from Int64Value and are read whatever StringValue holds. A
				// missing property leaves them at 0.
				if(propertyId.equals(itCostId))
					itCost = propertyJson.optInt("Int64Value");
				if(propertyId.equals(countId))
					count = propertyJson.optInt("Int64Value");
				
				// Text properties are applied only when StringValue is non-empty, so an empty
				// value keeps the default: null text, Guid.empty or an empty list.
				if(!TextUtils.isEmpty(stringValue)){
					if(propertyId.equals(nameId)){
						name = stringValue;
					}
					else if(propertyId.equals(imageIdId)){
						imageId = Guid.parse(stringValue);
					}
					else if(propertyId.equals(describeId) ){
						describe = stringValue;
					}
					else if (propertyId.equals(imagesIdsId)) {
						// The image list is a JSON array encoded inside the string, so it is
						// parsed again and each element becomes a Guid.
						JSONArray imageIdsArray = JsonUtility.parseToJsonArray(stringValue);
						for(int m = 0;m < imageIdsArray.length();m++)
						{
							Guid imagesGuid = Guid.parse(imageIdsArray.optString(m)); 
							imagesIds.add(imagesGuid);
						}
					} 
					else if(propertyId.equals(createDateId)){
						createDate = stringValue;
					}
				}
			}       
			Gift gift = new Gift(name,describe,imageId,imagesIds,itCost,count,createDate);
			// Gifts are added in the order the products appear in the reply.
			gifts.add(gift);
		}
		return gifts;
	}
}
