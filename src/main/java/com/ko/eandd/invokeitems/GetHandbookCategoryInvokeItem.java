/*
 * Fetches a fixed product family as a tree and flattens the products of each top-level subcategory
 * into a Handbook list. For each product, PropertyId entries are matched against four ids to fill
 * the title, numeric date, thumbnail image and image-id list. The book lists of all subcategories
 * are joined in reply order.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.Handbook;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetHandbookCategoryInvokeItem extends HttpInvokeItem 
{
	final private String titleId = "cb27dc40cdf54a11a337dff98c9cde86";
	final private String dateId = "d3ce00f0c3d54d388e86ea1026eab6dc";
	public ArrayList<Handbook> getOutput() { return (ArrayList<Handbook>)getResultObject(); }
	final private String imageLiteId = "91a646c5305347019d964d76b83c3fcc";
	final private String imagesId = "e808b10304ac48ce9ea40fcbd90c9e6c";

	public GetHandbookCategoryInvokeItem() 
	{
		// Requests the whole tree with full detail, categories up to 99 levels deep, products
		// included and disabled content excluded.
		String relativeUrl = "ProductFamilies/57c40bcbdfae4edebe3001b944f6991b/ProductTree?productCategoryId=00000000000000000000000000000000&maxDetailLevel=999&categoryDepth=99&isProductIncluded=true&includingDisabledContent=false";
		setRelativeUrl(relativeUrl);
	}

	@Override
	protected Object deserializeResult(String resultStr) throws ParseException
	{
		JSONObject jsonItem = null;
		JSONObject json = JsonUtility.parseToJsonObject(resultStr);
		JSONArray properties = null;
		ArrayList<Handbook> booksList = new ArrayList<Handbook>();
		// Only products directly under each first-level subcategory are read. Products on the root
		// object or in deeper subcategories are not visited.
		JSONArray objNewsArray = json.optJSONArray("SubCategories");
		for (int i = 0; i < objNewsArray.length(); i++) 
		{
			jsonItem = (JSONObject)objNewsArray.opt(i);
			
			JSONArray products = jsonItem.optJSONArray("Products");
			
			for (int k = 0; k < products.length(); k++) 
			{
				JSONObject product = (JSONObject)products.opt(k);
				properties = product.optJSONArray("Properties");
				
				long date=0;
				String title=null;
		        ArrayList<String> imagesGuidList=null;
		        Guid id = Guid.empty;
		        Guid imageLiteGuid = Guid.empty;
		        imagesGuidList = new ArrayList<String>();
		        
		        for (int j = 0; j < properties.length(); j++) 
				{
					JSONObject propertyJson = properties.optJSONObject(j);
					String propertyId = propertyJson.optString("PropertyId");
					String stringValue = propertyJson.optString("StringValue");
					
					// The date comes from Int64Value whatever StringValue holds, and stays 0 when
					// absent.
					if(propertyId.equals(dateId))
						date = propertyJson.optLong("Int64Value");
						
		            // Text properties apply only when StringValue is non-empty, so otherwise title
		            // stays null and the thumbnail stays Guid.empty.
		            if(!TextUtils.isEmpty(stringValue)){
		            	if(propertyId.equals(titleId)){
		            		title = stringValue;
		            	}
		            	else if(propertyId.equals(imageLiteId)){
		                	imageLiteGuid = Guid.parse(stringValue);
		                }
		            	else if (propertyId.equals(imagesId)) {
		    				// Image ids are parsed out of a JSON array stored as a string, and
		    				// kept as strings rather than turned into Guids, unlike the thumbnail.
		    				JSONArray imageIdsArray = JsonUtility.parseToJsonArray(stringValue);
		    				for(int m = 0;m < imageIdsArray.length();m++)
		    				{
		    					String imagesGuid = imageIdsArray.optString(m); 
		    					imagesGuidList.add(imagesGuid);
		    				}
		            	}
		            }
				}
		        // The date is passed as decimal text, so 42 becomes "42", and the thumbnail Guid
		        // is passed in its string form.
		        Handbook book=new Handbook(id,title,imageLiteGuid.toString(),String.valueOf(date),imagesGuidList);
		        
		 		booksList.add(book);
			}
			
		}
		return booksList;
	}
}
