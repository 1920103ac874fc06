/*
 * Fetches one page of an account's favourites and returns the blogs they wrap as Weibo objects.
 * Each reply element holds its blog under a Blog key, which deserializeResult unwraps before
 * handing it to JsonParser.optWeibo.
 */
package com.ko.eandd.invokeitems;

import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Weibo;
import com.ko.eandd.utilities.JsonParser;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboCollectInvokeItem extends HttpInvokeItem {
    public ArrayList<Weibo> getOutput() {
        return (ArrayList<Weibo>)this.getResultObject();
    }

    public GetWeiboCollectInvokeItem(String  accountId,int start,int count) {
        // start and count are passed as strings so MessageFormat inserts them without number
        // grouping.
        String url = MessageFormat.format("Favourites/Accounts/{0}/Favourites?start={1}&count={2}", accountId,String.valueOf(start),String.valueOf(count));
        this.setRelativeUrl(url);
    }
    @Override
    protected Object deserializeResult(String result) throws ParseException {
        ArrayList<Weibo> weibos = new ArrayList<Weibo>();
        JSONArray json = JsonUtility.parseToJsonArray(result);
        for(int i = 0; i < json.length(); i++){
            JSONObject jsonObject = (JSONObject)json.opt(i);
            JSONObject blogJson = jsonObject.optJSONObject("Blog");
            // Favourites that lack a Blog object are dropped, so the list can be shorter than the
            // page; for example, 10 elements with one missing Blog give 9.
            if(blogJson!=null){
                weibos.add(JsonParser.optWeibo(blogJson));
            }
        }
        return weibos;
    }
}
