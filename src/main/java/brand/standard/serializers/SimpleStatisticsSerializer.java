/*
 * Writes statistics records to a caller-supplied JsonWriter and reads them back from org.json
 * objects. The single-record writer emits only the keys whose flag is true in the format. The list
 * writer wraps repeated single-record calls in one array on the same writer. Neither writer method
 * closes the writer, so the caller finishes the text.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.SimpleStatisticsEntity;

import java.text.ParseException;
import java.util.List;

import org.json.JSONObject;

public class SimpleStatisticsSerializer {
    /**
     * Keys are written in a fixed order. The JSON names Object1 to Object3 carry the fields
     * objectId1 to objectId3, and Date is converted to text by DateTimeUtility before writing.
     */
    public static void serializeSimpleStatistics(JsonWriter writer, SimpleStatisticsEntity simpleStatistics, SimpleStatisticsEntityFormat format) {
        writer.beginObject();

        if (format.BrandId) {
            writer.name("BrandId");
            writer.value(simpleStatistics.brandId);
        }

        if (format.Date) {
            writer.name("Date");
            writer.value(DateTimeUtility.getDateTimeString(simpleStatistics.date));
        }

        if (format.ObjectType) {
            writer.name("ObjectType");
            writer.value(simpleStatistics.objectType);
        }

        if (format.Object1) {
            writer.name("Object1");
            writer.value(simpleStatistics.objectId1);
        }

        if (format.Object2) {
            writer.name("Object2");
            writer.value(simpleStatistics.objectId2);
        }

        if (format.Object3) {
            writer.name("Object3");
            writer.value(simpleStatistics.objectId3);
        }

        if (format.Count1) {
            writer.name("Count1");
            writer.value(simpleStatistics.count1);
        }

        if (format.Count2) {
            writer.name("Count2");
            writer.value(simpleStatistics.count2);
        }

        writer.endObject();
    }

    /**
     * Every record shares one format, and an empty list gives an empty array.
     */
    public static void serializeSimepleStatisticses(JsonWriter writer, List<SimpleStatisticsEntity> simpleStatisticses, SimpleStatisticsEntityFormat format) {
        writer.beginArray();
        for (SimpleStatisticsEntity simpleStatistics : simpleStatisticses) {
            serializeSimpleStatistics(writer, simpleStatistics, format);
        }
        writer.endArray();
    }

    /**
     * Reads all keys regardless of format, using the same Object1 to Object3 names as the writer.
     * ObjectType and both counts default to 0 when absent, and a date that fails to parse throws
     * ParseException.
     */
    public static SimpleStatisticsEntity deserializeSimepleStatistics(JSONObject jsonObject) throws ParseException {
        SimpleStatisticsEntity simepleStatistics = new SimpleStatisticsEntity();

        simepleStatistics.brandId = JsonUtility.optGuid(jsonObject, "BrandId");
        simepleStatistics.date = DateTimeUtility.covertStringToDate(jsonObject.optString("Date"));
        simepleStatistics.objectType = jsonObject.optLong("ObjectType");
        simepleStatistics.objectId1 = JsonUtility.optGuid(jsonObject, "Object1");
        simepleStatistics.objectId2 = JsonUtility.optGuid(jsonObject, "Object2");
        simepleStatistics.objectId3 = JsonUtility.optGuid(jsonObject, "Object3");
        simepleStatistics.count1 = jsonObject.optLong("Count1");
        simepleStatistics.count2 = jsonObject.optLong("Count2");
        return simepleStatistics;
    }
}
