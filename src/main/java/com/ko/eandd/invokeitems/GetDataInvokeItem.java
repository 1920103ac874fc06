/*
 * Fetches the products of one category in a fixed product family and turns each product into a
 * Bottler holding a name, x and y hot-place coordinates and a list of image ids. Each product
 * carries a Properties array, and each entry is identified by its PropertyId. The four private id
 * strings decide which entry fills which field. getOutput returns the list that deserializeResult
 * builds.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Bottler;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Purpose：
 * get bottlers location.
 */
public class GetDataInvokeItem extends HttpInvokeItem
{
	public ArrayList<Bottler> getOutput() { return (ArrayList<Bottler>)getResultObject(); }
	/**
	 * The four ids are matched to PropertyId with exact string equality, so their text must match
	 * the reply's form character for character.
	 */
	private String nameId = "e2524acd778745d991d74a745bc18abc";
	private String hotPlaceYId = "cac973d19e544ad2a09f259c47142ce1";
	private String excelImageListId = "e5a056a66ac440daa3594c081bccb687";
	private String hotPlaceXId = "a5cd3d11abaa4f8eb1b97c09932324a4";
	public GetDataInvokeItem(Guid categoryId)
	{
		// Asks for up to 999 products starting at index 0, in ascending position order. {0}
		// becomes the category id.
		String relativeUrl = "/ProductFamilies/59574d3c6967499a82e00f61b2bce526/Categories/{0}/Products?maxDetailLevel=999&start=0&count=999&sort=PositionAscending";
		relativeUrl = MessageFormat.format(relativeUrl, categoryId.toString());
		setRelativeUrl(relativeUrl);
	}
	@Override
	protected Object deserializeResult(String resultStr) throws ParseException 
	{
		ArrayList<Bottler> Bottlers = new ArrayList<Bottler>();
		JSONArray bottlers = JsonUtility.parseToJsonArray(resultStr);
		// When the body is not a JSON array, an empty list is returned.
		if (bottlers != null)
		{
			for (int i = 0; i < bottlers.length(); i++) 
			{
				JSONObject bottler = bottlers.optJSONObject(i);
				
				JSONArray bottlerInfo = bottler.optJSONArray("Properties");
				// A product without a Properties array is skipped and adds no Bottler.
				if(bottlerInfo != null){
					// These defaults remain when a property is absent: coordinates 0, name null
					// and an empty image list.
					int hotPlaceX = 0;
					int hotPlaceY = 0;
					ArrayList<Guid> excelImageIds = new ArrayList<Guid>();
					String name = null;
					
					for (int j = 0; j < bottlerInfo.length(); j++) 
					{
						JSONObject info = bottlerInfo.optJSONObject(j);
						String propertyId = info.optString("PropertyId");
						if(propertyId.equals(hotPlaceXId)){
							hotPlaceX = info.optInt("Int64Value");
						}
						else if(propertyId.equals(hotPlaceYId)){
							hotPlaceY = info.optInt("Int64Value");
						}
						else if(propertyId.equals(nameId)){
							name = info.optString("StringValue");
						}
						else if(propertyId.equals(excelImageListId)){
							// The image-list property holds a JSON array encoded inside a string,
							// so it is parsed a second time and each element is turned into a
							// Guid. A value that does not parse as an array leaves the list empty.
							JSONArray excelIds = JsonUtility.parseToJsonArray(info.optString("StringValue"));
							if(excelIds != null){
								for(int k = 0;k < excelIds.length();k++){
									excelImageIds.add(Guid.parse(excelIds.optString(k)));
								}
							}
						}
					}
					// Bottlers are added in the order the products appear in the reply.
					Bottlers.add(new Bottler(name, hotPlaceX, hotPlaceY, excelImageIds));
				}
			}
		}
		return Bottlers;
	}
}
