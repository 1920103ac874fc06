/*
 * Fetches one page from an account's OwnerComments listing and turns each comment into a Weibo for
 * the blog it belongs to, with that single comment as its comments list. deserializeResult reads
 * the blog's fields from the element's Blog object and the comment's text and time from the
 * element itself. For types 1 and 2 it also builds the parent from Parent. A Video that fails to
 * parse is ignored, so one bad video id does not fail the page.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.HttpInvokeItem;
import android.common.JsonUtility;
import android.text.TextUtils;

import com.ko.eandd.entities.Comment;
import com.ko.eandd.entities.Weibo;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeiboCommentInvokeItem extends HttpInvokeItem {
    public ArrayList<Weibo> getOutput() {
        return (ArrayList<Weibo>)getResultObject();
    }

    public GetWeiboCommentInvokeItem(String accountId,int start,int count) {
        String url = MessageFormat.format("Blogs/Accounts/{0}/OwnerComments?start={1}&count={2}",accountId,String.valueOf(start),String.valueOf(count));
        this.setRelativeUrl(url);
    }
    @Override
    protected Object deserializeResult(String result) throws ParseException {
        ArrayList<Weibo> weiboList = new ArrayList<Weibo>();
        JSONArray json = JsonUtility.parseToJsonArray(result);
        for(int i = 0; i < json.length(); i++){
            // Each element is a comment; its Text and CreatedDate belong to the comment, while the
            // blog it refers to sits under Blog.
            JSONObject jsonObject = (JSONObject)json.opt(i);
            JSONObject blogJson = jsonObject.optJSONObject("Blog");
            // Blog and its Owner are read without null checks, so every element is expected to
            // carry both.
            String id = blogJson.optString("Id");
            String ownerId = blogJson.optString("OwnerId");
            JSONObject ownerJson = blogJson.optJSONObject("Owner");
            String name = ownerJson.optString("FullName");
            String portrait = ownerJson.optString("Portrait");
            String text =blogJson.optString("Text");
            int type = blogJson.optInt("Type");
            String imageId = blogJson.optString("Image");
            String imageListId = blogJson.optString("ImageList");
            // ImageList arrives as a string holding a JSON array of objects, and only each
            // object's Id is kept; for example [{"Id":"a"},{"Id":"b"}] gives a and b.
            JSONArray jsonArray = JsonUtility.parseToJsonArray(imageListId);
            ArrayList<String> imageIds=new ArrayList<String>();
            // The parsed array is walked only when the string is non-empty, so an empty ImageList
            // gives an empty id list.
            if(!TextUtils.isEmpty(imageListId)){
               for(int j=0;j<jsonArray.length();j++){
                   JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                   imageIds.add(jsonObject1.optString("Id"));
               }
            }
            String createTime =blogJson.optString("CreatedDate");
            String repostedNum =blogJson.optString("ForwardedCount");
            String commentNum =blogJson.optString("CommentedCount");
            String favouritedNum =blogJson.optString("FavouritedCount");
            int status = blogJson.optInt("Status");

            String commentText = jsonObject.optString("Text");
            String commentTime = jsonObject.optString("CreatedDate");
            // The comment is built with the blog's OwnerId and blank second and third fields; only
            // its text and time come from this element.
            Comment comment = new Comment(ownerId,"","",commentText, commentTime);
            // Image and Portrait go through Guid.parse, while the counts stay as the strings the
            // reply sent.
            Weibo weibo = new Weibo(id,name,text,Guid.parse(imageId),Guid.parse(portrait),repostedNum,commentNum,createTime,favouritedNum,ownerId,type,status,imageIds);
            // Any exception from parsing Video is swallowed, so the Weibo keeps whatever video
            // state its constructor gave it.
            try{
                Guid guid  = Guid.parse(blogJson.optString("Video"));
                weibo.setVideoId(guid);
            }catch (Exception e){

            }
            // Each Weibo gets a fresh one-item comment list, so two comments on the same blog give
            // two separate Weibo entries.
            ArrayList<Comment> comments = new ArrayList<Comment>();
            comments.add(comment);
            weibo.setComments(comments);
            // types 1 and 2 carry a parent blog
            if(type==1 || type == 2){
                JSONObject parentJson = blogJson.optJSONObject("Parent");
                // A repost whose parent is gone may come without one; it reads as an empty parent.
                if (parentJson == null) {
                    parentJson = new JSONObject();
                }
                String parentWeiboId = parentJson.optString("Id");
                String parentOwnerId = parentJson.optString("OwnerId");
                String parentWeiboText = parentJson.optString("Text");
                // Image defaults to Guid.empty's text when absent, so Guid.parse below is given
                // that value.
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
                // setParent must run before the video step below, because that step reaches the
                // parent through getParent.
                weibo.setParent(parentWeiboId, parentOwnerId, parentWeiboText, Guid.parse(parentWeiboImage), ImageIds);
                try {
                    Guid guid = Guid.parse(parentJson.optString("Video"));
                    weibo.getParent().setVideoId(guid);
                }catch (Exception e){

                }
            }
            // Every element yields exactly one Weibo, in reply order.
            weiboList.add(weibo);
        }
        return weiboList;
    }
}
