/*
 * Converts news families and news items between entity objects and JSON text. Writing goes through
 * a shared JsonWriter: each String-returning method creates a writer, passes it to the
 * writer-taking overload, then returns the text from close. The list methods wrap repeated
 * single-object writes in one array, so callers can nest these writes inside a larger document
 * they are already building. A format object of boolean flags decides which keys each object gets.
 * Reading parses text with JsonUtility and fills entities with the org.json opt getters, so absent
 * keys become defaults rather than errors, while date parsing can throw ParseException.
 */
package brand.standard.serializers;

import android.common.DateTimeUtility;
import android.common.JsonUtility;
import android.common.JsonWriter;

import brand.standard.entities.NewsEntity;
import brand.standard.entities.NewsFamilyEntity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSerializer {

    /**
     * Writes one object containing only the keys whose format flag is set, in the fixed order Id,
     * Position, Metadata. With every flag false the object is still opened and closed, so an empty
     * object results. BrandId is never written here, although the reader below reads it.
     */
    public static void serializeNewsFamily(JsonWriter writer, NewsFamilyEntity newsFamily, NewsFamilyEntityFormat newsFamilyFormat) {

        writer.beginObject();

        if (newsFamilyFormat.Id) {
            writer.name("Id").value(newsFamily.id);
        }
        if (newsFamilyFormat.Position) {
            writer.name("Position").value(newsFamily.position);
        }
        if (newsFamilyFormat.Metadata) {
            writer.name("Metadata").value(newsFamily.metadata);
        }

        writer.endObject();
    }

    /**
     * Returns the whole array as text; an empty list gives an empty array.
     */
    public static String serializeNewsFamilies(List<NewsFamilyEntity> newsFamilies, NewsFamilyEntityFormat newsFamilyFormat) {
        JsonWriter writer = new JsonWriter();
        serializeNewsFamilies(writer, newsFamilies, newsFamilyFormat);
        return writer.close();
    }

    /**
     * Appends one array with one object per family in list order, and leaves the writer open so
     * the caller can keep writing around the array.
     */
    public static void serializeNewsFamilies(JsonWriter writer, List<NewsFamilyEntity> newsFamilies, NewsFamilyEntityFormat newsFamilyFormat) {
        writer.beginArray();

        for (NewsFamilyEntity family : newsFamilies) {
            serializeNewsFamily(writer, family, newsFamilyFormat);
        }

        writer.endArray();
    }

    public static String serializeNews(NewsEntity news, NewsEntityFormat newsFormat) {
        JsonWriter writer = new JsonWriter();
        serializeNews(writer, news, newsFormat);
        return writer.close();
    }

    /**
     * Dates are turned into text by DateTimeUtility before they are written, so the BeginDate,
     * EndDate and CreatedDate flags control both whether the key appears and whether the
     * conversion runs. Title is not written, even though deserializeNews reads it.
     */
    public static void serializeNews(JsonWriter writer, NewsEntity news, NewsEntityFormat newsFormat) {
        writer.beginObject();

        if (newsFormat.Id) {
            writer.name("Id").value(news.id);
        }
        if (newsFormat.NewsFamilyId) {
            writer.name("NewsFamilyId").value(news.newsFamilyId);
        }
        if (newsFormat.Type) {
            writer.name("Type").value(news.type);
        }
        if (newsFormat.Icon) {
            writer.name("Icon").value(news.icon);
        }
        if (newsFormat.BeginDate) {
            writer.name("BeginDate").value(DateTimeUtility.getDateTimeString(news.beginDate));
        }
        if (newsFormat.EndDate) {
            writer.name("EndDate").value(DateTimeUtility.getDateTimeString(news.endDate));
        }
        if (newsFormat.CreatedDate) {
            writer.name("CreatedDate").value(DateTimeUtility.getDateTimeString(news.createdDate));
        }
        if (newsFormat.Position) {
            writer.name("Position").value(news.position);
        }
        if (newsFormat.Enabled) {
            writer.name("Enabled").value(news.enabled);
        }

        writer.endObject();
    }

    public static String serializeNewsList(List<NewsEntity> newsList, NewsEntityFormat newsFormat) {
        JsonWriter writer = new JsonWriter();
        serializeNewsList(writer, newsList, newsFormat);
        return writer.close();
    }

    public static void serializeNewsList(JsonWriter writer, List<NewsEntity> newsList, NewsEntityFormat newsFormat) {
        writer.beginArray();

        for (NewsEntity news : newsList) {
            serializeNews(writer, news, newsFormat);
        }

        writer.endArray();
    }

    public static NewsFamilyEntity deserializeNewsFamily(String jsonNewsFamily) {
        JSONObject objNewsFamily = JsonUtility.parseToJsonObject(jsonNewsFamily);
        return deserializeNewsFamily(objNewsFamily);
    }

    /**
     * Builds a new list in array order, with one entity per element.
     */
    public static List<NewsFamilyEntity> deserializeNewsFamilies(String jsonNewsFamilys) {
        List<NewsFamilyEntity> newsFamilys = new ArrayList<>();

        JSONArray objNewsFamilies = JsonUtility.parseToJsonArray(jsonNewsFamilys);
        for (int i = 0; i < objNewsFamilies.length(); i++) {
            JSONObject item = objNewsFamilies.optJSONObject(i);
            newsFamilys.add(deserializeNewsFamily(item));
        }

        return newsFamilys;
    }

    /**
     * Position defaults to 0 and Metadata to an empty string when the key is absent, as the
     * org.json opt getters do. BrandId is read even though serializeNewsFamily never writes it, so
     * a family passed through both directions gets whatever optGuid yields for a missing key.
     */
    private static NewsFamilyEntity deserializeNewsFamily(JSONObject jsonValue) {
        NewsFamilyEntity newsFamily = new NewsFamilyEntity();
        newsFamily.id = JsonUtility.optGuid(jsonValue, "Id");
        newsFamily.position = jsonValue.optInt("Position");
        newsFamily.brandId = JsonUtility.optGuid(jsonValue, "BrandId");
        newsFamily.metadata = jsonValue.optString("Metadata");
        return newsFamily;
    }

    /**
     * The first date that fails to parse ends the whole call, because the ParseException from
     * deserializeNews propagates and the partly built list is dropped.
     */
    public static List<NewsEntity> deserializeNewsList(String newsJsons) throws ParseException {
        List<NewsEntity> newsList = new ArrayList<>();

        JSONArray jsonArray = JsonUtility.parseToJsonArray(newsJsons);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);
            newsList.add(deserializeNews(json));
        }

        return newsList;
    }

    public static NewsEntity deserializeNews(String newsJson) throws ParseException {
        return deserializeNews(JsonUtility.parseToJsonObject(newsJson));
    }

    /**
     * Type and Position default to 0 and Enabled to false when missing. Each date string goes
     * through covertStringToDate, whose ParseException is passed on to the caller.
     */
    private static NewsEntity deserializeNews(JSONObject newsJsonValue) throws ParseException {
        NewsEntity news = new NewsEntity();
        news.id = JsonUtility.optGuid(newsJsonValue, "Id");
        news.newsFamilyId = JsonUtility.optGuid(newsJsonValue, "NewsFamilyId");
        news.type = newsJsonValue.optInt("Type");
        news.icon = JsonUtility.optGuid(newsJsonValue, "Icon");
        news.beginDate = DateTimeUtility.covertStringToDate(newsJsonValue.optString("BeginDate"));
        news.endDate = DateTimeUtility.covertStringToDate(newsJsonValue.optString("EndDate"));
        news.createdDate = DateTimeUtility.covertStringToDate(newsJsonValue.optString("CreatedDate"));
        news.position = newsJsonValue.optInt("Position");
        news.enabled = newsJsonValue.optBoolean("Enabled");
        news.title = newsJsonValue.optString("Title");
        return news;
    }
}
