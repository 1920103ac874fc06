/*
 * Lists Weibo posts together with their first comment, showing the comment text and formatted
 * time, the poster's name, the post text and an avatar. Text passes through WeiboFace.replaceFace
 * and then Html.fromHtml with an ImageGetter that turns each img source into a drawable resource,
 * so inline faces render as pictures. Data starts as an empty list; setData replaces it by
 * reference and addData appends, both notifying observers.
 */
package com.ko.eandd.adapter;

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
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.WeiboFace;
import com.ko.eandd.utilities.WeiboTimeFormat;

import java.util.ArrayList;

public class WeiboCommentListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<Weibo> weibos = new ArrayList<Weibo>();
	private Html.ImageGetter  imgGetter;
	private Context context;


	public WeiboCommentListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		
		
		// Each img source is parsed as a decimal integer resource id, so the markup handed to
		// fromHtml must carry numeric ids. A non-numeric source makes parseInt throw
		// NumberFormatException.
		imgGetter = new Html.ImageGetter() {  
            @Override  
            public Drawable getDrawable(String source) {  
                int id = Integer.parseInt(source);  
                Drawable d = context.getResources().getDrawable(id);
                // The drawable gets its intrinsic size as bounds. Without bounds it would lay out
                // with zero size and the face would not be drawn.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
                return d;  
            }  
        };	
	}

	public void setData(ArrayList<Weibo> weibos) {
		this.weibos = weibos;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list last passed to setData, modifying it in place.
	 */
	public void addData(ArrayList<Weibo> addWeibos) {
		this.weibos.addAll(addWeibos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return weibos.size();
	}

	@Override
	public Object getItem(int position) {
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = inflater.inflate(R.layout.list_item_weibo, null);
			holder.reportFrame = convertView.findViewById(R.id.reportFrame);
			holder.commentText = (TextView) convertView.findViewById(R.id.reportContent);
			holder.commentTime = (TextView) convertView.findViewById(R.id.weiboTime);
			holder.name = (TextView) convertView.findViewById(R.id.weiboName);
			holder.weiboText = (TextView) convertView.findViewById(R.id.weiboContent);
			holder.icon = (ImageView) convertView.findViewById(R.id.avaterView);

			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		Weibo weibo = weibos.get(position);

		// Every row shows the comment frame, because each item is displayed with a comment.
		holder.reportFrame.setVisibility(View.VISIBLE);

		// Only the first comment is shown, so each Weibo must hold at least one comment or get(0)
		// throws.
		holder.commentText.setText(Html.fromHtml(WeiboFace.replaceFace(weibo.getComments().get(0).getCommentText()), imgGetter, null));

		holder.commentTime.setText(WeiboTimeFormat.weiboTimeFormat(weibo.getComments().get(0).getCommentTime(), context));



		holder.name.setText(weibo.getName());
		holder.weiboText.setText(Html.fromHtml(WeiboFace.replaceFace(weibo.getText()), imgGetter, null));

		// The avatar is loaded asynchronously as a rounded image only when the portrait is neither
		// null nor empty, as checked by Guid.isNullOrEmpty.
		if(!Guid.isNullOrEmpty(weibos.get(position).getPortrait())){

			AsyncUtils.async(new LoadImage(holder.icon, weibo.getPortrait(), null).setAvaterImageSize().setConner(16));
		}
		return convertView;
	}

	/**
	 * View cache for one inflated row, kept as its tag.
	 */
	class ItemHolder {
		View reportFrame;
		TextView commentText;
		TextView commentTime;
		ImageView icon;
		TextView name;
		TextView weiboText;
	}
}
