/*
 * Builds a POST request that counts the products in one fixed product family matching a single
 * Int64 property filter, and reads the reply's count into an int. The constructor fixes the URL
 * and body, deserializeResult turns the response into an Integer, and getOutput casts the stored
 * result back to int.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

public class GetProductsCountInvokeItem extends HttpInvokeItem {
    public int getOutput() {
        return (Integer)getResultObject();
    }

    public GetProductsCountInvokeItem(long utcOffset) {
        // MessageFormat inserts Guid.empty through its toString, so the category segment holds
        // that text.
        String url = MessageFormat.format("ProductFamilies/{0}/Categories/{1}/Products/Count", "24cfe730-89f5-4c51-93ba-068757aba321", Guid.empty);

        // the filter value is the given time shifted by the server's zero-date offset
        String jsonInput = "{\"PropertyFilters\":[{\"PropertyId\":\"363777bb7cff4f2daef0103a3eed58f5\",\"Int64Values\":[" + (2208960000L +utcOffset)+"],\"Operator\":" +
                "1}]}";

        this.setMethod("POST");
        this.setRelativeUrl(url);
        this.setRequestBody(jsonInput);
    }

    @Override
    protected Object deserializeResult(String result) throws ParseException {
        // optInt yields 0 for a missing or non-numeric Count, so a zero cannot tell an empty match
        // from a reply without the field.
        int countNumber = (JsonUtility.parseToJsonObject(result)).optInt("Count");
        return countNumber;
    }
}
