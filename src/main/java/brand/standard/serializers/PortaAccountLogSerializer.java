/*
 * Converts portal account log entries to JSON text and reads them back from an already parsed
 * org.json object. A PortalAccountLogFormat supplies one flag per key and so decides which keys
 * are written. An extra accountNames map lets the writer add each entry's account name, looked up
 * by its PortalAccountId. Each String-returning method creates a JsonWriter, fills it through the
 * writer-taking method, and returns the text from close.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.PortalAccountLogEntity;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PortaAccountLogSerializer {
    /**
     * Keys are written in a fixed order, and the portalUserId flag controls the PortalAccountId
     * key. CreatedDate is turned into text by DateTimeUtility before it is written.
     */
    public static void serializePortalAccountLog(JsonWriter writer, PortalAccountLogEntity portalAccountLog, PortalAccountLogFormat portalAccountLogFormat, Map<Guid, String> accountNames) {
        writer.beginObject();

        if (portalAccountLogFormat.id) {
            writer.name("Id").value(portalAccountLog.id);
        }
        if (portalAccountLogFormat.brandId) {
            writer.name("BrandId").value(portalAccountLog.brandId);
        }
        if (portalAccountLogFormat.createdDate) {
            writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(portalAccountLog.createdDate));
        }
        if (portalAccountLogFormat.portalUserId) {
            writer.name("PortalAccountId").value(portalAccountLog.portalAccountId);
        }
        if (portalAccountLogFormat.level) {
            writer.name("Level").value(portalAccountLog.level);
        }
        if (portalAccountLogFormat.actionType) {
            writer.name("ActionType").value(portalAccountLog.actionType);
        }
        if (portalAccountLogFormat.objectName) {
            writer.name("ObjectName").value(portalAccountLog.objectName);
        }
        if (portalAccountLogFormat.description) {
            writer.name("Description").value(portalAccountLog.description);
        }
        // The name comes from accountNames, not from the entity's portalAccountName field. An id
        // missing from the map writes an empty string, so the key is still present whenever the
        // flag is set. For example, with the map {A: "Desk"}, an entry for A writes Desk and an
        // entry for B writes an empty name.
        if (portalAccountLogFormat.portalAccountName) {
            String accountName = "";
            if (accountNames.containsKey(portalAccountLog.portalAccountId)) {
                accountName = accountNames.get(portalAccountLog.portalAccountId);
            }
            writer.name("PortalAccountName").value(accountName);
        }

        writer.endObject();
    }

    /**
     * There is no writer-taking list overload here, so this array cannot be nested into a writer
     * the caller already holds. An empty list gives an empty array.
     */
    public static String serializePortalAccountLogs(List<PortalAccountLogEntity> portalAccountLogs, PortalAccountLogFormat portalAccountLogFormat, Map<Guid, String> accountNames) {
        JsonWriter writer = new JsonWriter();
        writer.beginArray();

        for (PortalAccountLogEntity log : portalAccountLogs) {
            serializePortalAccountLog(writer, log, portalAccountLogFormat, accountNames);
        }

        writer.endArray();
        return writer.close();
    }

    public static String serializePortalAccountLog(PortalAccountLogEntity portalAccountLog, PortalAccountLogFormat portalAccountLogFormat, Map<Guid, String> accountNames) {
        JsonWriter writer = new JsonWriter();
        serializePortalAccountLog(writer, portalAccountLog, portalAccountLogFormat, accountNames);
        return writer.close();
    }

    /**
     * Takes a parsed object, not text. Missing ints default to 0 and missing strings to empty, and
     * a CreatedDate that cannot be converted throws ParseException. PortalAccountName is read
     * straight from the JSON, so text written above carries the looked-up name back into the
     * entity.
     */
    public static PortalAccountLogEntity deserializePortalAccountLog(JSONObject json) throws ParseException {
        PortalAccountLogEntity portalAccountLog = new PortalAccountLogEntity();
        portalAccountLog.id = JsonUtility.optGuid(json, "Id");
        portalAccountLog.brandId = JsonUtility.optGuid(json, "BrandId");
        portalAccountLog.portalAccountId = JsonUtility.optGuid(json, "PortalAccountId");
        portalAccountLog.level = json.optInt("Level");
        portalAccountLog.actionType = json.optInt("ActionType");
        portalAccountLog.createdDate = DateTimeUtility.covertStringToDate(json.optString("CreatedDate"));
        portalAccountLog.objectName = json.optString("ObjectName");
        portalAccountLog.description = json.optString("Description");
        portalAccountLog.portalAccountName = json.optString("PortalAccountName");

        return portalAccountLog;
    }
}
