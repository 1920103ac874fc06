/*
 * Loads one page of up to ten products from a given family and category, newest first, and turns
 * each into a Story by matching its property entries against the fixed property ids held in the
 * fields. The constructor builds the query from the caller's ids, detail level and start offset.
 * deserializeResult reads the array reply and scans each item's Properties once. Most properties
 * are plain strings; the date comes from Int64Value, two image properties hold JSON arrays of GUID
 * strings, and the video property holds ids split by carriage returns.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.Story;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStoriesInvokeItem extends HttpInvokeItem {
    /**
     * Each id is compared by exact string equality with an entry's PropertyId, so it must match
     * the server's form (32 lowercase hex characters, no dashes) character for character.
     */
    private final String nameId = "ee862052321d4a8e900ec356db2ef73e"; //姓名
    private final String headImageId = "903e191f2a6b4e58ad3218955bc25a65";//头像
    private final String dateId = "090140d1dfb44a81a40226a20d900f65"; //入职时间
    private final String imagesId = "ead58b2256d44d96b9399389d3520dc3";//所在车间图片id集合
    private final String performanceDescribeId = "38ae18b6a3104e1abe021884447e1e4a"; //工作表现描述
    private final String experienceId = "9f28032af8ec4a85a7704e718ce09e50";//岗位工作经验分享
    private final String bottlerNameId = "685a397065e84aafb483c53e3f1d5a6c";//所属瓶厂名称
    private final String BottlingGroupId = "916dc8ceda364ea0af3517e66352562e";//所属灌装班组
    private final String jobId = "38cd173ca48b4a71978d250bad55d289";//岗位
    private final String workYearsId = "62d32adb6f03425f8890514ec95838d8";//工作年限
    private final String videoId = "23464a5faa654c998a2bfc3ba28b9e12";//视频
    private final String videoImageId = "fb76afd1c3814054ae85aa6751cfce07";//配图

    public GetStoriesInvokeItem(Guid productFamilyId,
                                Guid productCategoryId,
                                int maxDetailLevel,
                                int start) {
        // start and maxDetailLevel go through String.valueOf so that MessageFormat applies no
        // locale grouping; for example 1000 stays "1000" and does not become "1,000". Because
        // count is fixed at 10, paging needs start to step by 10: 0, 10, 20.
        String url = MessageFormat.format("ProductFamilies/{0}/Categories/{1}/Products?maxDetailLevel={2}&start={3}&count=10&sort=CreatedTimeDescending",
                productFamilyId.toString(),
                productCategoryId.toString(),
                String.valueOf(maxDetailLevel),
                String.valueOf(start));
        this.setRelativeUrl(url);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Story> getOutput() {
        return (ArrayList<Story>)this.getResultObject();
    }

    @Override
    protected Object deserializeResult(String result) throws ParseException {
        ArrayList<Story> stories = new ArrayList<Story>();
        // The reply must be a JSON array, and each element is expected to be an object carrying a
        // Properties array.
        JSONArray objNewsArray = JsonUtility.parseToJsonArray(result);

        for( int i = 0 ;i < objNewsArray.length(); ++i) {
            JSONObject item = (JSONObject)objNewsArray.opt(i);

            JSONArray properties = item.optJSONArray("Properties");
            String id = item.optString("Id");
            // Score0 becomes the story's pv value, or 0 when it is absent.
            int pv = item.optInt("Score0");
            // Values that no property supplies stay null, and date stays 0, so a Story can still
            // be built from a partial item.
            long date = 0;
            String name = null;
            String headImageGuid = null;
            String performanceDescribe = null;
            String experience = null;
            String bottlerName = null;
            String BottlingGroup = null;
            String job = null;
            String workYears = null;

            ArrayList<Guid> imagesIdList = new ArrayList<Guid>();
            ArrayList<String> videoIdList = new ArrayList<String>();
            ArrayList<Guid> videoImageIdList = new ArrayList<Guid>();

            // If a property id appears twice, the later entry wins for the single-value fields,
            // while the list properties append, so a duplicate adds more ids.
            for(int j = 0; j < properties.length(); ++j){
                JSONObject propertyJson = properties.optJSONObject(j);
                String propertyId = propertyJson.optString("PropertyId");
                // StringValue is read for every entry and is empty when absent; only the date
                // branch ignores it.
                String stringValue = propertyJson.optString("StringValue");
                if(propertyId.equals(nameId)){
                    //姓名
                    name = stringValue;
                }else if(propertyId.equals(headImageId)){
                    //头像
                    headImageGuid = stringValue;
                }else if(propertyId.equals(dateId)){
                    //入职时间
                    date = propertyJson.optLong("Int64Value");
                }else if(propertyId.equals(imagesId)){
                    //所在车间图片id集合
                    if(!TextUtils.isEmpty(stringValue)) {
                        // The string is itself JSON; for example a StringValue of ["a","b"] parses
                        // to two elements, and each one goes through Guid.parse.
                        JSONArray imageIdsArray = JsonUtility.parseToJsonArray(stringValue);
                        for(int m = 0; m < imageIdsArray.length(); m++){
                            Guid imagesGuid = Guid.parse(imageIdsArray.optString(m));
                            imagesIdList.add(imagesGuid);
                        }
                    }
                }else if(propertyId.equals(performanceDescribeId)){
                    //工作表现
                    performanceDescribe = stringValue;
                }else if(propertyId.equals(experienceId)){
                    //工作经验
                    experience = stringValue;
                }else if(propertyId.equals(bottlerNameId)){
                    //所属瓶厂
                    bottlerName = stringValue;
                }else if(propertyId.equals(BottlingGroupId)){
                    //所属灌装班组
                    BottlingGroup = stringValue;
                }else if(propertyId.equals(jobId)){
                    //岗位
                    job = stringValue;
                }else if(propertyId.equals(workYearsId)){
                    //工龄
                    workYears= stringValue;
                }else if(propertyId.equals(videoId)){
                    //视频ID
                    if(!TextUtils.isEmpty(stringValue)) {
                        // The video ids are kept as plain strings, not Guids; for example "x\ry"
                        // gives x and y.
                        String[] videoIdStringArray = stringValue.split("\r");
                        for (String videoStringId : videoIdStringArray) {
                            videoIdList.add(videoStringId);
                        }
                    }
                }else if(propertyId.equals(videoImageId)){
                    //配图ID
                    if(!TextUtils.isEmpty(stringValue)) {
                        // This has the same JSON-array form as the imagesId branch, but it fills a
                        // separate list.
                        JSONArray videoImageIdsArray = JsonUtility.parseToJsonArray(stringValue);
                        for (int m = 0; m < videoImageIdsArray.length(); m++) {
                            Guid videoImagesGuid = Guid.parse(videoImageIdsArray.optString(m));
                            videoImageIdList.add(videoImagesGuid);
                        }
                    }
                }

            }
            // The argument order must match Story's constructor; pv comes after date and before
            // the image list.
            stories.add(new Story(id, name, headImageGuid, date, pv, imagesIdList, performanceDescribe, experience, bottlerName, BottlingGroup, job, workYears, videoIdList, videoImageIdList));
        }
        return stories;
    }
}
