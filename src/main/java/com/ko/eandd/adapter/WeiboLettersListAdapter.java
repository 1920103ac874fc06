/*
 * Renders the conversation list from a single row layout, one row per WeiboTalk. Each row shows
 * the other party's name and avatar, chosen by whether the last letter is mine, the summary as
 * HTML with img sources resolved by imgGetter, and lastUpdateDate as stored.
 */
package com.ko.eandd.adapter;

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
import com.ko.eandd.entities.WeiboTalk;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.WeiboFace;

import java.util.ArrayList;

public class WeiboLettersListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<WeiboTalk> summaryList;
    private Html.ImageGetter imgGetter;

    /**
     * context is used here and inside imgGetter, but it is not kept as a field.
     */
    public WeiboLettersListAdapter(Context context, ArrayList<WeiboTalk> summaryList) {
        inflater = LayoutInflater.from(context);
        this.summaryList = summaryList;
        // Each img source is parsed as a drawable resource id, so a non-numeric source throws
        // NumberFormatException; the intrinsic bounds give the drawable a size inside the text.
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
        return summaryList.size();
    }

    @Override
    public Object getItem(int position) {
        return summaryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not anything taken from the WeiboTalk.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeiboTalk talk = summaryList.get(position);
        Holder holder;
        // A new row caches its child views in a Holder set as the tag; a recycled row reads it
        // back and skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.list_item_weibo_myletters, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.lastLetter = (TextView) convertView.findViewById(R.id.lastLetter);
            holder.lastTime = (TextView) convertView.findViewById(R.id.lastTime);
            holder.head = (ImageView) convertView.findViewById(R.id.user_icon_image);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The row names the other party: the receiver when the last letter is mine, otherwise the
        // sender. The default avatar first, so a recycled row keeps no earlier party's avatar when
        // this one has none.
        holder.head.setImageResource(R.drawable.avater_default);
        if (talk.isFromMe) {
            holder.name.setText(talk.receiverName);
            AsyncUtils.async(new LoadImage(holder.head, talk.receiverHeadId, null).setAvaterImageSize().setConner(16));
        } else {
            holder.name.setText(talk.senderName);
            AsyncUtils.async(new LoadImage(holder.head, talk.senderHeadId, null).setAvaterImageSize().setConner(16));
        }
        // The summary gets the same emoticon rendering as the letters themselves.
        holder.lastLetter.setText(Html.fromHtml(WeiboFace.replaceFace(talk.summary), imgGetter, null));
        // lastUpdateDate is shown as stored, with no date parsing or formatting.
        holder.lastTime.setText(talk.lastUpdateDate);
        return convertView;
    }

    /**
     * Child views of one row, found once and reused while the row is recycled.
     */
    class Holder {
        TextView name;
        TextView lastLetter;
        TextView lastTime;
        ImageView head;
    }
}
