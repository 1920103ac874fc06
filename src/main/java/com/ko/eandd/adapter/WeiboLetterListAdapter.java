/*
 * Renders the letters of one conversation, picking one of two row layouts by each letter's
 * isFromMe flag and reporting the same split from getItemViewType, so the list only recycles a row
 * into a letter of the same side. getView starts an avatar load through AsyncUtils and renders the
 * text as HTML whose img sources imgGetter resolves. It shows a timestamp only on the first row,
 * or when more than 300 seconds separate a letter from the one before it.
 */
package com.ko.eandd.adapter;

import android.common.DateTimeUtility;
import android.common.Guid;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ko.eandd.R;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.entities.WeiboLetter;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.WeiboFace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WeiboLetterListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList<WeiboLetter> letters;
    /**
     * Avatar id for the other party's rows; it is used only when it parses to a non-empty Guid,
     * and otherwise no avatar load is started.
     */
    private String receiverImageId;
    private Html.ImageGetter imgGetter;
    public WeiboLetterListAdapter(Context context, ArrayList<WeiboLetter> letters, String receiverImageId){
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.letters=letters;
        this.receiverImageId=receiverImageId;
        // Each img source is read as an integer drawable resource id, so a non-numeric source
        // throws NumberFormatException; bounds are set to the intrinsic size because a drawable
        // without bounds takes up zero size in the text.
        imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int i = Integer.parseInt(source);
                Drawable drawable = context.getResources().getDrawable(i);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        };
    }
    @Override
    public int getCount() {
        return letters.size();
    }

    @Override
    public Object getItem(int position) {
        return letters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is for my letters and 1 for the other party's, matching getViewTypeCount and the
     * layout chosen in getView, so a recycled convertView already carries the right layout and
     * Holder.
     */
    @Override
    public int getItemViewType(int position) {
        return letters.get(position).isFromMe?0:1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        WeiboLetter letter=letters.get(position);
        Holder holder;
        // Child views are found once when a row is inflated and cached in a Holder kept as the
        // view's tag.
        if(convertView==null){
            if(letter.isFromMe){
                convertView= inflater.inflate(R.layout.list_item_weibo_letter_inmsg, null);
            }else{
                convertView= inflater.inflate(R.layout.list_item_weibo_letter_outmsg, null);
            }
            holder=new Holder();
            holder.head=(ImageView)convertView.findViewById(R.id.userHead);
            holder.text=(TextView)convertView.findViewById(R.id.text);
            holder.time=(TextView)convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        }else{
            holder=(Holder)convertView.getTag();
        }
        if(letter.isFromMe){
            AsyncUtils.async(new LoadImage(holder.head,AccountCache.getAvatar(context),null).setAvaterImageSize().setConner(16));
        }else{
            if(!Guid.isNullOrEmpty(Guid.parse(this.receiverImageId))){
                AsyncUtils.async(new LoadImage(holder.head,receiverImageId,null).setAvaterImageSize().setConner(16));
            }
        }
        // The first row has no letter before it, so it always shows its time.
        if(position==0){
            holder.time.setVisibility(View.VISIBLE);
            try {
                holder.time.setText(DateTimeUtility.getDateTimeString(DateTimeUtility.convertUtcToLocal(DateTimeUtility.covertStringToDate(letter.time))));
            } catch (ParseException e) {

            }
        }else{
            // Both times go through the same UTC-to-local formatting and are parsed back with
            // sDateFormat so they can be subtracted. Example: previous 10:00:00 and this 10:06:00
            // give 360 seconds, above 300, so the time shows; 10:04:00 gives 240 and hides it.
            try {
                String result = DateTimeUtility.getDateTimeString(DateTimeUtility.convertUtcToLocal(DateTimeUtility.covertStringToDate(letter.time)));
                String result1 = DateTimeUtility.getDateTimeString(DateTimeUtility.convertUtcToLocal(DateTimeUtility.covertStringToDate(letters.get(position - 1).time)));
                Date timeDate = sDateFormat.parse(result);
                Date timeDate1 = sDateFormat.parse(result1);
                long nd=timeDate.getTime()-timeDate1.getTime();
                long diffSeconds= nd/1000;
                if(diffSeconds>300){
                    holder.time.setText(result);
                    holder.time.setVisibility(View.VISIBLE);
                }else{
                    holder.time.setVisibility(View.GONE);
                }
            } catch (ParseException e) {

                e.printStackTrace();
            }
        }
        holder.text.setText(Html.fromHtml(WeiboFace.replaceFace(letter.text), imgGetter, null));
        return convertView;
    }
    class Holder{
        public ImageView head;
        public TextView text;
        public TextView time;
    }
}
