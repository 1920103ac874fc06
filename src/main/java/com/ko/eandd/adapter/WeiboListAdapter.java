/*
 * Renders a feed of Weibo posts that starts empty and is filled by setData, which swaps in the
 * caller's list, or addData, which appends to the current one; both refresh the list. Each row
 * shows counts, name, a pinned marker, HTML text with emoticon images, a relative time, a badge
 * grid and an avatar that opens WeiboMyWeiboActivity for the owner. The media area shows a video
 * thumbnail, else the first of several images, else a single image, else nothing. A post whose
 * type is not 0 hides its own media and shows its parent's text and media in the report frame by
 * the same rules.
 */
package com.ko.eandd.adapter;

import android.common.Guid;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.activity.weibo.WeiboMyWeiboActivity;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.task.LoadImageForUrl;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.WeiboFace;
import com.ko.eandd.utilities.WeiboTimeFormat;

import java.util.ArrayList;

public class WeiboListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Weibo> blogs;
    private Context context;
    private Html.ImageGetter imgGetter;

    public WeiboListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The list starts empty, so getCount is 0 and addData has a list to append to before any
        // setData.
        blogs = new ArrayList<Weibo>();
        // Each img source is parsed as a drawable resource id, so a non-numeric source throws
        // NumberFormatException; the bounds give the drawable its intrinsic size in the text.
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

    /**
     * The caller's list object itself is held, so later addData calls append into that same list.
     */
    public void setData(ArrayList<Weibo> blogs) {
        this.blogs = blogs;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<Weibo> blogs) {
        this.blogs.addAll(blogs);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return blogs.size();
    }

    @Override
    public Object getItem(int position) {
        return blogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Weibo blog = blogs.get(position);
        ItemHolder holder;
        // A new row caches its many child views in an ItemHolder set as the tag; a recycled row
        // reads it back instead of repeating every findViewById.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = inflater.inflate(R.layout.list_item_weibo, null);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.avaterView);
            holder.weiboText = (TextView) convertView.findViewById(R.id.weiboContent);
            holder.videoIcon = convertView.findViewById(R.id.videoIcon);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.weiboImage);
            holder.timeText = (TextView) convertView.findViewById(R.id.weiboTime);
            holder.nameText = (TextView) convertView.findViewById(R.id.weiboName);
            holder.weiboTop = (TextView) convertView.findViewById(R.id.weiboTop);
            holder.likeNumText = (TextView) convertView.findViewById(R.id.likeNum);
            holder.shareNumText = (TextView) convertView.findViewById(R.id.postedNum);
            holder.commentNumText = (TextView) convertView.findViewById(R.id.commentNum);

            holder.reportFrame = convertView.findViewById(R.id.reportFrame);


            holder.parentText = (TextView) convertView.findViewById(R.id.reportContent);
            holder.reportImage = (ImageView) convertView.findViewById(R.id.reportImage);
            holder.reportVideoIcon = convertView.findViewById(R.id.reportVideoIcon);
            holder.frameLayout_weiboImage = convertView.findViewById(R.id.frameLayout_weiboImage);
            holder.frameLayout_reportImage = convertView.findViewById(R.id.frameLayout_reportImage);
            holder.weibo_image_num = (TextView) convertView.findViewById(R.id.weibo_image_num);
            holder.report_image_num = (TextView) convertView.findViewById(R.id.report_image_num);
            holder.videoImage = (ImageView) convertView.findViewById(R.id.videoImage);
            holder.reportVideoImage = (ImageView) convertView.findViewById(R.id.reportVideoImage);

            holder.badge_layout = (LinearLayout) convertView.findViewById(R.id.badge_layout);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.commentNumText.setText(blog.getCommentNum());
        holder.shareNumText.setText(blog.getRepostedNum());
        holder.likeNumText.setText(String.valueOf(blog.likeNum));
        holder.nameText.setText(blog.getName());
        // The marker is set in both branches because a recycled row may still show it from an
        // earlier post.
        if (blog.isTop()) {
            holder.weiboTop.setVisibility(View.VISIBLE);
        } else {
            holder.weiboTop.setVisibility(View.GONE);
        }

        holder.weiboText.setText(Html.fromHtml(WeiboFace.replaceFace(blog.getText()), imgGetter, null));
        holder.timeText.setText(WeiboTimeFormat.weiboTimeFormat(blog.getCreateTime(), context));

        // Placeholders go in before any async load so a recycled row does not keep the previous
        // post's images; the avatar stays on the default when the portrait Guid is null or empty.
        holder.shareImage.setImageResource(R.drawable.ls_coca_default);
        holder.userIcon.setImageResource(R.drawable.avater_default);
        // A new listener is set on every bind because it captures this row's blog; the owner id
        // travels to the activity as the extra ownerId.
        holder.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, WeiboMyWeiboActivity.class);
                intent.putExtra("ownerId", blog.getOwnerId());
                context.startActivity(intent);
            }
        });
        // The badge grid is rebuilt on every bind, and removing the old one first keeps a recycled
        // row from stacking an old grid beside the new one.
        holder.badge_layout.removeAllViews();
        holder.badge_layout.addView(badgeImage(blog.getBadgesIds()));
        if (!Guid.isNullOrEmpty(blog.getPortrait())) {
            AsyncUtils.async(new LoadImage(holder.userIcon, blog.getPortrait().toString(), null).setAvaterImageSize().setConner(16));
        }

        // The cases are tried in order: video id, image list, single image id, none. Each branch
        // sets the visibility of the video thumbnail, play icon and image frame itself, so none
        // relies on what a recycled row left behind.
        if (!Guid.isNullOrEmpty(blog.getVideoId())) {
            holder.videoImage.setVisibility(View.VISIBLE);
            holder.frameLayout_weiboImage.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.VISIBLE);
            holder.videoImage.setImageResource(R.drawable.ls_coca_default);
            // The thumbnail is requested 100 dp square with a corner argument of a sixth of that;
            // if dp2Px gives 200 px, the corner is 200 / 6 = 33 by integer division.
            AsyncUtils.async(new LoadImage(holder.videoImage, blog.getVideoId(), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
            // A click plays the video from the URL Urls builds for this video id.
            holder.videoImage.setOnClickListener(new OnClickPlayVideoListener(Urls.getVideoUrl(blog.getVideoId())));
        } else if (blog.getImageIds().size() != 0) {
            holder.videoImage.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.frameLayout_weiboImage.setVisibility(View.VISIBLE);
            // The count label appears only for two or more images: 3 ids give 图集：3张, and one id
            // hides it. Only the first id is loaded as the thumbnail.
            if (blog.getImageIds().size() > 1) {
                holder.weibo_image_num.setVisibility(View.VISIBLE);
                holder.weibo_image_num.setText("图集：" + blog.getImageIds().size() + "张");
            } else {
                holder.weibo_image_num.setVisibility(View.GONE);
            }
            AsyncUtils.async(new LoadImage(holder.shareImage, blog.getImageIds().get(0), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    // The whole post, with its image ids, goes to ImageViewActivity as the extra
                    // obj.
                    intent.putExtra("obj", blog);
                    context.startActivity(intent);
                }
            });
        } else if (!Guid.isNullOrEmpty(blog.getImageId())) {
            // This branch is reached only when there is no video id and the image list is empty; a
            // single image never shows the count label.
            holder.videoImage.setVisibility(View.GONE);
            holder.frameLayout_weiboImage.setVisibility(View.VISIBLE);
            holder.videoIcon.setVisibility(View.GONE);
            holder.weibo_image_num.setVisibility(View.GONE);
            AsyncUtils.async(new LoadImage(holder.shareImage, blog.getImageId(), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));

            holder.shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewActivity.class);
                    intent.putExtra("obj", blog);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.frameLayout_weiboImage.setVisibility(View.GONE);
            holder.videoImage.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);
        }


        // Type 0 keeps the media chosen above and hides the report frame.
        if (blog.getType() == 0) {
            holder.reportFrame.setVisibility(View.GONE);

        } else {
            // Any other type hides the post's own media again, overriding the choice above, and
            // fills the report frame from getParent(), which must be non-null here.
            holder.frameLayout_weiboImage.setVisibility(View.GONE);
            holder.videoImage.setVisibility(View.GONE);
            holder.videoIcon.setVisibility(View.GONE);

            holder.reportFrame.setVisibility(View.VISIBLE);


            // The parent's media follows the same order as the post's: video, image list, single
            // image, none.
            if (!Guid.isNullOrEmpty(blog.getParent().getVideoId())) {
                holder.frameLayout_reportImage.setVisibility(View.GONE);
                holder.reportVideoImage.setVisibility(View.VISIBLE);
                holder.reportVideoIcon.setVisibility(View.VISIBLE);
                holder.reportVideoImage.setImageResource(R.drawable.ls_coca_default);
                AsyncUtils.async(new LoadImage(holder.reportVideoImage, blog.getParent().getVideoId(), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
                holder.reportVideoImage.setOnClickListener(new OnClickPlayVideoListener(Urls.getVideoUrl(blog.getParent().getVideoId())));
            } else if (blog.getParent().getImageIds().size() != 0) {
                holder.frameLayout_reportImage.setVisibility(View.VISIBLE);
                holder.reportVideoImage.setVisibility(View.GONE);
                holder.reportVideoIcon.setVisibility(View.GONE);
                // Here the count label shows for any non-empty list, a single image included.
                holder.report_image_num.setVisibility(View.VISIBLE);
                holder.report_image_num.setText("图集：" + blog.getParent().getImageIds().size() + "张");
                holder.reportImage.setImageResource(R.drawable.ls_coca_default);

                // Only the first image is loaded, as for the post's own image list.
                AsyncUtils.async(new LoadImage(holder.reportImage, blog.getParent().getImageIds().get(0), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
                holder.reportImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("obj", blog.getParent());
                        context.startActivity(intent);
                    }
                });
            } else if (!Guid.isNullOrEmpty(blog.getParent().getImageId())) {
                holder.frameLayout_reportImage.setVisibility(View.VISIBLE);
                holder.reportVideoImage.setVisibility(View.GONE);
                holder.reportVideoIcon.setVisibility(View.GONE);
                holder.report_image_num.setVisibility(View.GONE);
                holder.reportImage.setImageResource(R.drawable.ls_coca_default);

                AsyncUtils.async(new LoadImage(holder.reportImage, blog.getParent().getImageId(), null).setImageSize(3, DensityUtils.dp2Px(context, 100), DensityUtils.dp2Px(context, 100)).setConner(DensityUtils.dp2Px(context, 100) / 6));
                holder.reportImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ImageViewActivity.class);
                        intent.putExtra("obj", blog.getParent());
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.frameLayout_reportImage.setVisibility(View.GONE);
                holder.reportVideoImage.setVisibility(View.GONE);
                holder.reportVideoIcon.setVisibility(View.GONE);
            }

            // The parent text gets the same emoticon rendering as the post text.
            holder.parentText.setText(Html.fromHtml(WeiboFace.replaceFace(blog.getParent().getText()), imgGetter, null));
        }
        return convertView;
    }

    /**
     * Child views of one feed row, found once on inflation and reused while the row is recycled.
     */
    class ItemHolder {
        ImageView userIcon;
        ImageView shareImage;
        ImageView videoImage;
        TextView timeText;
        TextView nameText;
        TextView weiboText;
        TextView likeNumText;
        TextView commentNumText;
        TextView shareNumText;
        TextView parentText;
        View videoIcon;
        ImageView reportImage;
        View reportVideoIcon;
        ImageView reportVideoImage;
        TextView weiboTop;
        LinearLayout badge_layout;
        View reportFrame;
        View frameLayout_weiboImage;
        View frameLayout_reportImage;
        TextView weibo_image_num;
        TextView report_image_num;
    }

    /**
     * Lays out badge images in a TableLayout, returned as its LinearLayout superclass. It uses as
     * many columns as fit in the screen width less 60 dp at 40 dp per column, with each image 30
     * dp square and a 10 dp left margin.
     */
    private LinearLayout badgeImage(ArrayList<String> badgesIds) {
        int nodeNum = badgesIds.size();
        TableLayout tl = new TableLayout(this.context);
        int width = DensityUtils.getScreenWidth(context);
        // Example: a 1080 px screen where dp2Px gives 180 for 60 dp and 120 for 40 dp yields (1080
        // - 180) / 120 = 7 columns. A result of 0 makes the divisions on the next line throw
        // ArithmeticException.
        int columnNum = (width - DensityUtils.dp2Px(context, 60)) / DensityUtils.dp2Px(context, 40);
        // Rows are the ceiling of badges over columns: 9 badges in 7 columns give 9 / 7 + 1 = 2
        // rows, 14 give exactly 2, and none give 0, so an empty table is returned.
        int rowNum = nodeNum / columnNum + (badgesIds.size() % columnNum == 0 ? 0 : 1);
        TableRow.LayoutParams para;
        para = new TableRow.LayoutParams(DensityUtils.dp2Px(context, 30), DensityUtils.dp2Px(context, 30));
        para.setMargins(DensityUtils.dp2Px(context, 10), 0, 0, 0);
        for (int row = 0; row < rowNum; row++) {
            TableRow tableRow = new TableRow(context);// 创建一个新的TableRow
            for (int column = 0; column < columnNum; column++) {
                // On a partly filled last row the index passes the badge count; the row built so
                // far is added and the table returned at once.
                if (row * columnNum + column >= nodeNum) {
                    tl.addView(tableRow);
                    return tl;
                }
                ImageView imageView = new ImageView(context);// 创建一个ImageView
                // Each badge id is loaded into its own ImageView through LoadImageForUrl, unlike
                // the LoadImage calls used elsewhere in this file.
                AsyncUtils.async(new LoadImageForUrl(imageView, badgesIds.get(row * columnNum + column), null));
                tableRow.addView(imageView, para);
            }
            tl.addView(tableRow);
        }
        return tl;
    }


}
