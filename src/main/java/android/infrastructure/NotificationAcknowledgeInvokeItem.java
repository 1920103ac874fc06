/*
 * Builds a POST request that acknowledges notifications by id, sending a JSON array of Id objects
 * to the Notifications/Acknowledge endpoint made absolute by NotificationService. The reply is
 * read back as an Integer from the base class's result object.
 */
package android.infrastructure;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonWriter;

import java.util.ArrayList;

public class NotificationAcknowledgeInvokeItem extends HttpInvokeItem {

    public NotificationAcknowledgeInvokeItem(ArrayList<Guid> notificationIds) {
        super();
        this.setMethod("POST");
        this.setRequestBody(writeNotificationAcknowledgeJsonStream(notificationIds));
        this.setRelativeUrl(NotificationService.getFullApnUrl("Notifications/Acknowledge"));
    }

    public Integer getOutput(){
        // The cast requires the base class to have stored an Integer; any other type throws
        // ClassCastException.
        return (Integer)this.getResultObject();
    }

    private static String writeNotificationAcknowledgeJsonStream(ArrayList<Guid> notificationIds) {
        JsonWriter jsonWriter = new JsonWriter();
        // Example: ids a and b give [{"Id":a},{"Id":b}]; an empty list gives [].
        jsonWriter.beginArray();
        for(Guid notificationId : notificationIds) {
            jsonWriter.beginObject();
            jsonWriter.name("Id").value(notificationId);
            jsonWriter.endObject();
        }
        jsonWriter.endArray();
        return jsonWriter.close();
    }
}
