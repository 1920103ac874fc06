/*
 * Builds the request for this client installation's notifications and turns the JSON array reply
 * into NotificationInfo objects. The URL embeds the installation id from PlanetConfiguration and
 * is made absolute by NotificationService.getFullApnUrl; deserializeResult overrides the base
 * class's conversion of response text, and getOutput returns what it produced.
 */
package android.infrastructure;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.common.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationQueryInvokeItem extends HttpInvokeItem {

    public NotificationQueryInvokeItem() {
        super();
        String relativeUrl = "ClientInstallations/{0}/Notifications";
        // Example: installation id X gives "ClientInstallations/X/Notifications" before the APN
        // prefix is added.
        relativeUrl = MessageFormat.format(relativeUrl, PlanetConfiguration.getPlanetClientInstallationId());
        this.setRelativeUrl(NotificationService.getFullApnUrl(relativeUrl));
    }

    public ArrayList<NotificationInfo> getOutput() {
        // Unchecked cast of the stored result, which is the list built by deserializeResult.
        return (ArrayList<NotificationInfo>) this.getResultObject();
    }

    @Override
    protected Object deserializeResult(String jsonString) {
        ArrayList<NotificationInfo> notifications = new ArrayList<NotificationInfo>();
        JSONArray jsonArray = JsonUtility.parseToJsonArray(jsonString);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Each element must be an object with string fields Id, Content and CreatedDate.
                JSONObject itemObject = jsonArray.getJSONObject(i);
                NotificationInfo notification = new NotificationInfo(
                        Guid.parse(itemObject.getString("Id")),
                        itemObject.getString("Content"),
                        itemObject.getString("CreatedDate")
                );
                notifications.add(notification);
            } catch (JSONException e) {
                Logger.error("NotificationQueryInvokeItem", "Server returns unexpected json.", e);
            }
        }
        return notifications;
    }
}
