/*
 * Serializable story about a person, with profile text, image and video ids, and a view count.
 * date is a long on the same shifted seconds scale as in News, and getFarmatDate turns it into
 * display text.
 */
package com.ko.eandd.entities;

import android.common.Guid;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.ArrayList;

public class Story implements Serializable {


    private static final long serialVersionUID = 2L;
    public String id;
    public String name;
    public String headImageId;
    public long date;
    public int pv;
    public ArrayList<Guid> imagesIdList;
    public String performanceDescribe;
    public String experience;
    public String bottlerName;
    public String job;
    public String workYears;
    public ArrayList<String> videoIdList;
    public ArrayList<Guid> videoImageIdList;
    public String bottlingGroup;

    /**
     * The parameters put bottlingGroup before job and workYears, unlike the field order, so
     * arguments must follow the parameter list.
     */
    public Story(String id, String name, String headImageId, long date, int pv, ArrayList<Guid> imagesIdList, String performanceDescribe,
                 String experience, String bottlerName, String bottlingGroup, String job, String workYears, ArrayList<String> videoIdList, ArrayList<Guid> videoImageIdList) {
        this.id = id;
        this.name = name;
        this.headImageId = headImageId;
        this.date = date;
        this.pv = pv;
        this.imagesIdList = imagesIdList;
        this.performanceDescribe = performanceDescribe;
        this.experience = experience;
        this.bottlerName = bottlerName;
        this.bottlingGroup = bottlingGroup;
        this.job = job;
        this.workYears = workYears;
        this.videoIdList = videoIdList;
        this.videoImageIdList = videoImageIdList;
    }

    public String getFarmatDate() {
        // Same conversion as in News: subtract 2208960000, then multiply by 1000; e.g. a date of
        // 2208960060 gives 60000 ms.
        long javaTime = (date - 2208960000l) * 1000;
        // The pattern "yyyy.M.d" does not zero-pad, so month three prints as 3, not 03.
        CharSequence str = DateFormat.format("yyyy.M.d", javaTime);
        return str.toString();
    }
}
