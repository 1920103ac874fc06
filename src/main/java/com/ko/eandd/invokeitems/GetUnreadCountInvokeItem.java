/*
 * Builds the request for an account's NewBadgesCount and reads the reply's Count field as an int,
 * which getOutput unboxes.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;

import java.text.MessageFormat;
import java.text.ParseException;

public class GetUnreadCountInvokeItem extends HttpInvokeItem {
    public int getOutput() {
        return (Integer)this.getResultObject();
    }

    public GetUnreadCountInvokeItem(Guid accountId) {
        // MessageFormat inserts accountId through its toString.
        String url = MessageFormat.format("Accounts/{0}/NewBadgesCount", accountId);
        this.setRelativeUrl(url);
    }

    @Override
    protected Object deserializeResult(String result) throws ParseException {
        // With the explicit default, a reply that lacks Count reads as 0.
        int countNumber = (JsonUtility.parseToJsonObject(result)).optInt("Count", 0);
        return countNumber;
    }
}
