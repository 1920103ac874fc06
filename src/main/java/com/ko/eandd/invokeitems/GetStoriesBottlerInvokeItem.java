/*
 * Fetches the product tree of one fixed product family and turns its top two levels into bottler
 * groups, each holding its bottlers. The constructor only sets the relative URL. deserializeResult
 * walks the reply's SubCategories array, then each group's own SubCategories, and getOutput hands
 * back the list it built.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import com.ko.eandd.entities.Bottler;
import com.ko.eandd.entities.BottlerGroup;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStoriesBottlerInvokeItem extends HttpInvokeItem {
    @SuppressWarnings("unchecked")
    public ArrayList<BottlerGroup> getOutput() {
        return (ArrayList<BottlerGroup>)this.getResultObject();
    }

    public GetStoriesBottlerInvokeItem() {
        // The category id, depth and detail limits are literal text in the query, and products and
        // disabled content are switched off, so only the category levels come back.
        String url = "/ProductFamilies/"+"74ab331cc9224b449fca637cbb26a017"+
                "/ProductTree?productCategoryId="+"00000000000000000000000000000000"+"&maxDetailLevel="+"999"+
                "&categoryDepth="+"99"+"&isProductIncluded="+"false"+"&includingDisabledContent="+"false";
        this.setRelativeUrl(url);
    }

    @Override
    protected Object deserializeResult(String result) throws ParseException {
        // The list starts empty and is returned as is when parsing yields null or there is no
        // SubCategories array, so callers get an empty list rather than null.
        ArrayList<BottlerGroup> bottlerGroupsList = new ArrayList<BottlerGroup>();
        JSONObject productSubCategories = JsonUtility.parseToJsonObject(result);
        JSONArray subCategories = null;
        if(productSubCategories != null) {
            subCategories = productSubCategories.optJSONArray("SubCategories");
            if(subCategories != null) {
                for(int i = 0; i < subCategories.length(); i++) {
                    // Entries that are not JSON objects are skipped, so positions in the result
                    // need not match indexes in the reply.
                    JSONObject bottlerGroup = subCategories.optJSONObject(i);
                    if(bottlerGroup != null) {
                        String bottleGroupName = bottlerGroup.optString("Name");
                        Guid bottlerGroupId = Guid.parse(bottlerGroup.optString("Id"));
                        ArrayList<Bottler> bottlersList = new ArrayList<Bottler>();
                        JSONArray bottlers = bottlerGroup.optJSONArray("SubCategories");
                        // A group without a nested SubCategories array is still added, with an
                        // empty bottler list.
                        if(bottlers != null) {
                            for(int j = 0;j < bottlers.length(); j++) {
                                JSONObject bottler = bottlers.optJSONObject(j);
                                if(bottler != null) {
                                    String bottlerName = bottler.optString("Name");
                                    String bottlerId = bottler.optString("Id");
                                    bottlersList.add(new Bottler(Guid.parse(bottlerId), bottlerName));
                                }
                            }
                        }
                        // Groups keep the reply's order, and so do the bottlers within each group.
                        bottlerGroupsList.add(new BottlerGroup(bottlerGroupId, bottleGroupName, bottlersList));
                    }
                }
            }
        }
        return bottlerGroupsList;
    }

}
