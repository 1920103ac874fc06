/*
 * Requests an account's badges and turns the JSON reply into a list of Badge objects, keeping the
 * reply's Timestamp as well. The constructor only sets the relative URL. deserializeResult builds
 * the list and stores the timestamp as a side effect. getOutput casts the base class's result
 * object back to that list, and getTimestamp reads the stored field.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Badge;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Purpose：
 *     Get Badges.
 */
public class GetBadgesInvokeItem extends HttpInvokeItem 
{
	public ArrayList<Badge> getOutput() { return (ArrayList<Badge>)getResultObject(); }
	/**
	 * Stays "" until deserializeResult runs, and stays "" when the reply has no Timestamp key,
	 * because optString falls back to "".
	 */
	String timestamp = "";
	public GetBadgesInvokeItem(Guid accountId)
	{		
		String relativeUrl = "Accounts/{0}/Badges";		
		// MessageFormat replaces {0} with the Guid's string form, giving
		// "Accounts/<accountId>/Badges".
		relativeUrl = MessageFormat.format(relativeUrl, String.valueOf(accountId));
		setRelativeUrl(relativeUrl);
	}

	
	public String getTimestamp() {
		return this.timestamp;
	}


	@Override
	protected Object deserializeResult(String responseBody) throws ParseException 
	{
		ArrayList<Badge> Badges = new ArrayList<Badge>();
		JSONObject obj = JsonUtility.parseToJsonObject(responseBody);
		// When the body does not parse to a JSON object, the empty list is returned and timestamp
		// keeps its previous value.
		if (obj != null)
		{
			this.timestamp = obj.optString("Timestamp");
			JSONArray array = obj.optJSONArray("Badges");
			if(array != null){
				for (int i = 0; i < array.length(); i++) 
				{
					JSONObject json = array.optJSONObject(i);
					Badge b = new Badge();
					// Missing fields fall back to "" from optString and 0 from optInt rather than
					// failing.
					b.name = json.optString("Name");
					b.number = json.optInt("Number");
					b.description = json.optString("Description");
					b.iconUrl = json.optString("IconUrl");
					b.time = json.optString("Time");
					Badges.add(b);
				}
			}
		}
		return Badges;
	}
}
