/*
 * Fetches one blog by id and writes its details, counts, parent, forwards and comments into a
 * Weibo the caller already holds. The constructor stores that Weibo and builds the URL.
 * deserializeResult overwrites the Weibo's fields from the reply, rebuilds its forward and comment
 * lists, and returns the same object, which getOutput then exposes. Because the object is changed
 * in place, every other holder of that reference sees the new values.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.Comment;
import com.ko.eandd.entities.Posted;
import com.ko.eandd.entities.Weibo;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboDetailInvokeItem extends HttpInvokeItem {
    /**
     * This object is shared with the caller: deserializeResult writes into it and returns it, so
     * it serves as both input and output.
     */
    private Weibo blog;

    public Weibo getOutput() {
        return (Weibo)this.getResultObject();
    }

    /**
     * blogId only shapes the URL; the Weibo's id is later replaced with the reply's Id.
     */
    public GetWeiboDetailInvokeItem(String blogId,Weibo blog) {
        this.blog = blog;
        String url = MessageFormat.format("Blogs/{0}", blogId);
        this.setRelativeUrl(url);
    }
    @Override
    protected Object deserializeResult(String result) throws ParseException {
        ArrayList<Posted> postes = new ArrayList<Posted>();
        ArrayList<Comment> comments = new ArrayList<Comment>();
        JSONObject json = JsonUtility.parseToJsonObject(result);
        String id = json.optString("Id");
        try{
            // If Video fails to parse, the exception is ignored and any video id already on this
            // Weibo stays unchanged.
            Guid guid  = Guid.parse(json.optString("Video"));
            blog.setVideoId(guid);
        }catch (Exception e){

        }
        int type = json.optInt("Type");
        String text =json.optString("Text");
        String imageId = json.optString("Image");
        String imageListId = json.optString("ImageList");
        JSONArray jsonArray = JsonUtility.parseToJsonArray(imageListId);
        ArrayList<String> imageIds=new ArrayList<String>();
        if(!TextUtils.isEmpty(imageListId)){
            for(int j=0;j<jsonArray.length();j++){
                JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                imageIds.add(jsonObject1.optString("Id"));
            }
        }
        String createTime = json.optString("CreatedDate");
        String repostedNum = json.optString("ForwardedCount");
        String commentNum = json.optString("CommentedCount");
        String favouritedNum = json.optString("FavouritedCount");
        // Only these fields, plus the parent, comment count and lists below, are overwritten;
        // owner id, name and portrait keep the values the caller's Weibo already had.
        blog.setId(id);
        blog.setText(text);
        blog.setType(type);
        blog.setImageId(Guid.parse(imageId));
        blog.setImageIds(imageIds);
        blog.setCreateTime(createTime);
        blog.setRepostedNum(repostedNum);
        blog.setFavouriteNum(favouritedNum);
        // types 1 and 2 carry a parent blog
        if(type==1 || type==2){
            JSONObject parentJson = json.optJSONObject("Parent");
            // A repost whose parent is gone may come without one; it reads as an empty parent.
            if (parentJson == null) {
                parentJson = new JSONObject();
            }
            String parentWeiboId = parentJson.optString("Id");
            String parentOwnerId = parentJson.optString("OwnerId");
            String parentWeiboText = parentJson.optString("Text");
            String parentWeiboImage = parentJson.optString("Image", Guid.empty.toString());
            String imageListIds = parentJson.optString("ImageList");
            JSONArray jsonArray1 = JsonUtility.parseToJsonArray(imageListIds);
            ArrayList<String> ImageIds=new ArrayList<String>();
            if(!TextUtils.isEmpty(imageListIds)){
                for(int j=0;j<jsonArray1.length();j++){
                    JSONObject jsonObject1 = jsonArray1.optJSONObject(j);
                    ImageIds.add(jsonObject1.optString("Id"));
                }
            }
            // setParent must come before the video step, which reaches the new parent through
            // getParent.
            blog.setParent(parentWeiboId,parentOwnerId,parentWeiboText,Guid.parse(parentWeiboImage),ImageIds);
            try{
                Guid guid  = Guid.parse(parentJson.optString("Video"));
                blog.getParent().setVideoId(guid);
            }catch (Exception e){

            }
        }
        // Forwards and Comments are read for every type, without null checks, so the reply is
        // expected to include both arrays; for other types, any parent the Weibo already held is
        // left as it was.
        JSONArray postedArray = json.optJSONArray("Forwards");
        for (int i=0;i<postedArray.length();i++){
            JSONObject postedObject = (JSONObject)postedArray.opt(i);
            // Each forward takes its author's id from OwnerId and its name and portrait from the
            // nested Owner object.
            JSONObject postedOwnerObject = postedObject.optJSONObject("Owner");
            String postedId = postedObject.optString("OwnerId");
            String postedName = postedOwnerObject.optString("FullName");
            String postedImage = postedOwnerObject.optString("Portrait");
            String postedText = postedObject.optString("Text");
            String postedTime = postedObject.optString("CreatedDate");
            postes.add(new Posted(postedId,postedName,postedImage,postedText,postedTime));
        }

        // Comments are parsed the same way as forwards, into a fresh list that replaces the
        // Weibo's earlier comments.
        JSONArray commentArray = json.optJSONArray("Comments");
        for (int i=0;i<commentArray.length();i++){
            JSONObject commentObject = (JSONObject)commentArray.opt(i);
            JSONObject commentOwnerObject = commentObject.optJSONObject("Owner");
            String commentId = commentObject.optString("OwnerId");
            String commentName = commentOwnerObject.optString("FullName");
            String commentImage = commentOwnerObject.optString("Portrait");
            String commentText = commentObject.optString("Text");
            String commentTime = commentObject.optString("CreatedDate");
            comments.add(new Comment(commentId,commentName,commentImage,commentText,commentTime));
        }
        // The count comes from CommentedCount, not from the size of the list just built; for
        // example, CommentedCount 25 with 10 entries in Comments sets 25.
        blog.setCommentNum(commentNum);
        blog.setPosteds(postes);
        blog.setComments(comments);
        // Returning the caller's object means getOutput and the constructor argument refer to the
        // same Weibo.
        return blog;
    }
}
