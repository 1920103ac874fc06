/*
 * Pages through one account's blogs from either the BlogsForIndex or the IdolsBlogs listing,
 * chosen by isAll, and turns each array element into a Weibo through JsonParser.optWeibo. The
 * constructor picks the path, and deserializeResult maps the reply one-to-one, in order.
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

public class GetWeiboAllInvokeItem extends HttpInvokeItem {
    public ArrayList<Weibo> getOutput() {
        return (ArrayList<Weibo>)getResultObject();
    }

    public GetWeiboAllInvokeItem(String accountId,int start,int count,boolean isAll) {
        String url = "";
        if(isAll){
            // start and count become strings first so MessageFormat applies no locale grouping;
            // for example 1000 stays "1000" and does not become "1,000".
            url = MessageFormat.format("Blogs/Accounts/{0}/BlogsForIndex?start={1}&count={2}", accountId,String.valueOf(start),String.valueOf(count));
        } else {
            url = MessageFormat.format("Blogs/Accounts/{0}/IdolsBlogs?start={1}&count={2}", accountId, String.valueOf(start), String.valueOf(count));
        }
        this.setRelativeUrl(url);
    }

    @Override
    protected Object deserializeResult(String result) throws ParseException {
        ArrayList<Weibo> blogs = new ArrayList<Weibo>();
        JSONArray json = JsonUtility.parseToJsonArray(result);
        for(int i = 0; i < json.length(); i++){
            // Each element is cast to JSONObject, and whatever optWeibo returns is added without
            // filtering.
            JSONObject jsonObject = (JSONObject)json.opt(i);
            blogs.add(JsonParser.optWeibo(jsonObject));
        }
        return blogs;
    }
}
