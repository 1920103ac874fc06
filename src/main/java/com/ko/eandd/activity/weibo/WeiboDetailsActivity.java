/*
 * Shows one Weibo post in full and lets the user act on it. onCreate reads the post from the
 * launching Intent, binds the list header and starts two independent requests: checkIsLiked, which
 * only sets the like icon and isLiked, and loadData, which rebuilds the header from the server's
 * copy and replaces the blog field. The header buttons delete, favourite, like, repost or comment
 * through KOApplication's Weibo engine or WeiboSendWeiboActivity. onActivityResult reloads with
 * the matching tab selected. Every tab switch installs a new WeiboDetailsListAdapter built from
 * the current blog.
 */
package com.ko.eandd.activity.weibo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboDetailsListAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.configuration.Urls;
import com.ko.eandd.entities.Weibo;
import com.ko.eandd.invokeitems.AddWeiboLikeInvokeItem;
import com.ko.eandd.invokeitems.GetWeiboDetailInvokeItem;
import com.ko.eandd.invokeitems.GetWeiboIsLikedInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboCreateFavouriteInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboDeleteInvokeItem;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.task.LoadImage;
import com.ko.eandd.utilities.AsyncUtils;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.utilities.WeiboFace;
import com.ko.eandd.utilities.WeiboTimeFormat;
import com.ko.eandd.views.LoadingView;
import com.ko.eandd.views.MainMenuView;
import com.ko.eandd.views.Navigationbar;

/**
 * 微博详细页面
 */
@TargetApi(11)
@SuppressLint("NewApi")
public class WeiboDetailsActivity extends Activity{


    /**
     * Wraps the post's own single or multi image thumbnail; hidden when the post has a video.
     */
    private View frameLayout_weibo_imageview;
    /**
     * Same wrapper for the reposted parent post's image, shown only for types 1 and 2.
     */
    private View frameLayout_weibo_parent_imageview;
    /**
     * Starts as the Intent extra and is replaced by each successful detail load; the click
     * handlers read it when clicked, so they use the latest copy.
     */
    private Weibo blog;

    private ListView weiboList;
    private View headerView;

    private View shareTab;
    private View commentTab;

    private View addCommentFrame;
    private EditText commentText;

    private InputMethodManager imm;
    private LoadingView loading;


    private ImageView weibo_video_imageview;//视频封面
    private ImageView weibo_parent_Video_imageview;//父微博视频封面
    private TextView weibo_image_num;//图集数量
    private TextView weibo_parent_image_num;//父微博图集数量
    private ImageView imageView;
    private ImageView ownerIconImage;
    private ImageView parentImageView;
    private TextView commentNumText;
    private TextView likeText;
    private View weiboParentView;
    private SharedPreferences emailCacheSP;

    /**
     * Passed to the adapter built in loadData; the tab handlers afterwards pass a literal true or
     * false instead.
     */
    private boolean isComment = false; //是否评论
    /**
     * Set only by checkIsLiked and a successful likeIt; while true, likeIt shows a toast and sends
     * no request.
     */
    private boolean isLiked = false; //是否已点赞

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_details);
        // The menu view has to be found and wired first because the navigation bar receives it as
        // its drop menu.
        initNavigationbar(initMainMenu());
        loading = findViewById(R.id.loading);
        // Holds the signed-in email under the key "emailCache"; the repost and comment buttons
        // compare it with PublicUser.EMAIL to block the public account.
        emailCacheSP = getSharedPreferences("emailCacheSP", Context.MODE_PRIVATE);

        //微博详情页面
        addCommentFrame = findViewById(R.id.addCommentFrame);
        commentText = findViewById(R.id.commentEdit);
        weiboList = findViewById(R.id.weiboList);
        // The extra is required: its id drives every request below, so a missing extra fails right
        // here.
        blog = (Weibo) getIntent().getSerializableExtra("blog");
        blog.getId();
        //加入列表头
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_weibo_details, null);
        // The header goes in before any adapter is set, which older ListView versions require for
        // addHeaderView.
        weiboList.addHeaderView(headerView);
        frameLayout_weibo_imageview = headerView.findViewById(
                R.id.frameLayout_weibo_imageview);
        frameLayout_weibo_parent_imageview = headerView.findViewById(
                R.id.frameLayout_weibo_parent_imageview);
        weibo_video_imageview = headerView.findViewById(R.id.weibo_video_imageview);
        weibo_parent_Video_imageview = headerView.findViewById(R.id.weibo_parent_Video_imageview);
        weibo_image_num = headerView.findViewById(R.id.weibo_image_num);
        weibo_parent_image_num = headerView.findViewById(R.id.weibo_parent_image_num);
        // Bound here, before checkIsLiked, because that request's callback sets the icon on
        // likeText and may return before loadData binds it again.
        likeText = headerView.findViewById(R.id.likeText);

        checkIsLiked(); //检查是否已点赞

        loadData(false);
        //user头像点击事件
        headerView.findViewById(R.id.owner_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WeiboDetailsActivity.this, WeiboMyWeiboActivity.class);
                intent.putExtra("ownerId",blog.getOwnerId());
                startActivity(intent);
            }
        });

        View deleteBtn = headerView.findViewById(R.id.deleteCommentBtn);
        // The delete button stays only when the signed-in account id, as a string, equals the
        // post's owner id; everyone else has it removed from the layout.
        if (!AccountCache.getAccountId(this).toString().equals(blog.getOwnerId())) {
            deleteBtn.setVisibility(View.GONE);
        } else {
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loading.start();

                    final PostWeiboDeleteInvokeItem deleteInvokeItem
                            = new PostWeiboDeleteInvokeItem(blog.getId());

                    KOApplication.getWeiboEngine().invokeAsync(deleteInvokeItem, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
                        @Override
                        public void handleSuccess(HttpInvokeItem item, boolean isStale) {

                            // Only a true output shows the toast, stops the spinner and finishes
                            // the activity so the user goes back to the previous screen.
                            boolean deleted = deleteInvokeItem.getOutput();
                            if (deleted) {
                                Toast.makeText(WeiboDetailsActivity.this, R.string.delete_weibo, Toast.LENGTH_SHORT).show();
                                loading.stop();
                                finish();
                            }
                        }

                        @Override
                        public void handleFailure(HttpInvokeItem item, boolean isStale) {
                            loading.stop();
                            Toast.makeText(WeiboDetailsActivity.this, R.string.delete_weibo_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        shareTab = headerView.findViewById(R.id.shareTab);
        commentTab = headerView.findViewById(R.id.commentTab);
        shareTab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                clickShareTab();
            }
        });
        commentTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickCommentTab();
            }
        });

        headerView.findViewById(R.id.collectBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.start();
                final PostWeiboCreateFavouriteInvokeItem item = new PostWeiboCreateFavouriteInvokeItem(blog.getId(),
                        AccountCache.getAccountId(v.getContext()).toString());
                KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true,
                        new HttpEngineCallback() {
                            @Override
                            public void handleSuccess(HttpInvokeItem invokeItem, boolean isStale) {
                                loading.stop();
                                // The first element selects the toast: 0 means newly favourited, 1
                                // means already favourited, and any other value counts as failure,
                                // the same as a request failure.
                                int[] favouriteResult = ((PostWeiboCreateFavouriteInvokeItem)invokeItem).getOutput();
                                if (favouriteResult[0] == 0) {
                                    Toast.makeText(WeiboDetailsActivity.this, R.string.collect_success, Toast.LENGTH_SHORT).show();
                                } else if (favouriteResult[0] == 1){
                                    Toast.makeText(WeiboDetailsActivity.this, R.string.already_collect, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(WeiboDetailsActivity.this, R.string.collect_failed, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void handleFailure(HttpInvokeItem invokeItem, boolean isStale) {
                                loading.stop();
                                Toast.makeText(WeiboDetailsActivity.this, R.string.collect_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });

        //转发
        headerView.findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公共账号没有权限
                if (PublicUser.EMAIL.equals(emailCacheSP.getString("emailCache", null))) {
                    Toast.makeText(WeiboDetailsActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
                } else {
                    //用户
                    Intent intent = new Intent(WeiboDetailsActivity.this, WeiboSendWeiboActivity.class);
                    // The send screen gets the author, id and text so it can quote the post being
                    // reposted.
                    intent.putExtra("userId", blog.getOwnerId());
                    intent.putExtra("userName", blog.getName());
                    intent.putExtra("parentId", blog.getId());
                    intent.putExtra("text", blog.getText());
                    //启动转发Activity
                    intent.putExtra("type", "reposted");
                    // Request code 2 makes onActivityResult reload with the share tab selected.
                    startActivityForResult(intent, 2);
                }
            }
        });
        headerView.findViewById(R.id.addCommentBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //公共账号没有权限
                if (PublicUser.EMAIL.equals(emailCacheSP.getString("emailCache", null))) {
                    Toast.makeText(WeiboDetailsActivity.this, R.string.insufficient_permissions, Toast.LENGTH_SHORT).show();
                } else {
                    //用户
                    Intent intent = new Intent(WeiboDetailsActivity.this, WeiboSendWeiboActivity.class);
                    intent.putExtra("bolgid", blog.getId());
                    //启动发评论Activity
                    intent.putExtra("type", "comment");
                    // Request code 1 makes onActivityResult reload with the comment tab selected.
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    private void initNavigationbar(MainMenuView mainMenu) {
        Navigationbar bar = new Navigationbar(this);
        bar.setTitle(R.string.weibo_details)
                .showDropMenuButton(mainMenu, R.id.weiboHome);
    }

    private MainMenuView initMainMenu() {
        MainMenuView mainMenu = (MainMenuView) findViewById(R.id.mainMenuFrame);
        mainMenu.registerShowMenuBtn(findViewById(R.id.showMenuBtn));
        return mainMenu;
    }


    @Override
    protected void onRestart() {
        // Runs before the framework's restart so WeiboActivityController can act on this activity
        // first.
        WeiboActivityController.finishIfNeed(WeiboDetailsActivity.this);
        super.onRestart();
    }

    /**
     * openComment selects the tab shown once the data arrives: true for comments, false for
     * shares. The engine is asked for cache and server, and the whole header is rebuilt from
     * whichever Weibo object each success delivers.
     */
    private void loadData(final boolean openComment) {
        loading.start();
        GetWeiboDetailInvokeItem item = new GetWeiboDetailInvokeItem(blog.getId(),blog);
        KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.CACHE_AND_SERVER, true, new HttpEngineCallback() {
            @Override
            public void handleSuccess(HttpInvokeItem invokeItem, boolean isStale) {
                blog = ((GetWeiboDetailInvokeItem)invokeItem).getOutput();
                weiboParentView = headerView.findViewById(R.id.weibo_parent_view);
                //放表情
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        // Each img source produced by WeiboFace.replaceFace must be a numeric
                        // drawable resource id; a non-numeric source makes parseInt throw.
                        int id = Integer.parseInt(source);
                        Drawable d = getResources().getDrawable(id);
                        // Html needs explicit bounds on the drawable, and the intrinsic size keeps
                        // the emoticon at its natural size.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    }
                };
                parentImageView = headerView.findViewById(R.id.weibo_parent_imageview);
                imageView = headerView.findViewById(R.id.weibo_imageview);

                // Media precedence is video, then the image list, then the single image id; a post
                // with none of them leaves these views as the layout defines them.
                if (!Guid.isNullOrEmpty(blog.getVideoId())) {
                    frameLayout_weibo_imageview.setVisibility(View.GONE);
                    weibo_video_imageview.setVisibility(View.VISIBLE);
                    weibo_video_imageview.setImageResource(R.drawable.ls_coca_default);
                    // The cover is 100dp square with corners of a sixth of that, e.g. if dp2Px
                    // gives 200 px the corner radius is 200 / 6 = 33 by integer division.
                    AsyncUtils.async(new LoadImage(weibo_video_imageview, blog.getVideoId(), null).setImageSize(3,
                            DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                            .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6));
                    WeiboDetailsActivity.this.findViewById(R.id.videoIcon).setVisibility(View.VISIBLE);
                    // Tapping the cover plays the video from the URL that Urls builds from the
                    // same video id.
                    weibo_video_imageview.setOnClickListener(new OnClickPlayVideoListener(Urls.getVideoUrl(blog.getVideoId())));
                } else if (blog.getImageIds().size() != 0) {
                    WeiboDetailsActivity.this.findViewById(R.id.videoIcon).setVisibility(View.GONE);
                    frameLayout_weibo_imageview.setVisibility(View.VISIBLE);
                    weibo_video_imageview.setVisibility(View.GONE);
                    weibo_image_num.setText("图集："+blog.getImageIds().size()+"张");
                    // The one thumbnail shows the first image. The caption carries the real count,
                    // e.g. three ids give "图集：3张".
                    new LoadImage(imageView, blog.getImageIds().get(0).toString(), null).setImageSize(3,
                            DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                            .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6).execute();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WeiboDetailsActivity.this,ImageViewActivity.class);
                            // The viewer gets the whole post so it can page through all of its
                            // images, not only the thumbnail shown.
                            intent.putExtra("obj",blog);
                            startActivity(intent);
                        }
                    });
                } else if(!Guid.isNullOrEmpty(blog.getImageId())) {
                    WeiboDetailsActivity.this.findViewById(R.id.videoIcon).setVisibility(View.GONE);
                    frameLayout_weibo_imageview.setVisibility(View.VISIBLE);
                    weibo_video_imageview.setVisibility(View.GONE);
                    new LoadImage(imageView, blog.getImageId().toString(), null).setImageSize(3,
                            DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                            .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6).execute();
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WeiboDetailsActivity.this,ImageViewActivity.class);
                            intent.putExtra("obj",blog);
                            startActivity(intent);
                        }
                    });
                }

                //类型为1或2时显示父微博
                if (blog.getType()==1 || blog.getType()==2) {
                    // The post's own thumbnail is hidden so that only the parent's media shows for
                    // a repost.
                    imageView.setVisibility(View.GONE);
                    weiboParentView.setVisibility(View.VISIBLE);
                    ((TextView) headerView.findViewById(R.id.weibo_content)).setText(Html.fromHtml(WeiboFace.replaceFace(blog.getParent().getText()), imgGetter, null));
                    //判断图片和微博视频
                    if (!Guid.isNullOrEmpty(blog.getParent().getVideoId())) {
                        //带视频微博
                        WeiboDetailsActivity.this.frameLayout_weibo_parent_imageview.setVisibility(View.GONE);
                        weibo_parent_Video_imageview.setVisibility(View.VISIBLE);
                        weibo_parent_Video_imageview.setImageResource(R.drawable.ls_coca_default);
                        AsyncUtils.async(new LoadImage(weibo_parent_Video_imageview, blog.getParent().getVideoId(), null).setImageSize(3,
                                DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                                .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6));
                        findViewById(R.id.parentVideoIcon).setVisibility(View.VISIBLE);
                        weibo_parent_Video_imageview.setOnClickListener(new OnClickPlayVideoListener(Urls.getVideoUrl(blog.getParent().getVideoId())));
                    } else if (blog.getParent().getImageIds().size() != 0) {
                        //显示多图
                        WeiboDetailsActivity.this.frameLayout_weibo_parent_imageview.setVisibility(View.VISIBLE);
                        weibo_video_imageview.setVisibility(View.GONE);
                        findViewById(R.id.parentVideoIcon).setVisibility(View.GONE);
                        weibo_parent_image_num.setText("图集："+blog.getParent().getImageIds().size()+"张");
                        // the first image, as for the post's own image list
                        new LoadImage(parentImageView, blog.getParent().getImageIds().get(0), null).setImageSize(3,
                                DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                                .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6).execute();
                        parentImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WeiboDetailsActivity.this,ImageViewActivity.class);
                                // Here the viewer gets the parent, because the images belong to it
                                // and not to the repost.
                                intent.putExtra("obj",blog.getParent());
                                startActivity(intent);
                            }
                        });
                    } else if (!Guid.isNullOrEmpty(blog.getParent().getImageId())) {
                        //显示单图
                        WeiboDetailsActivity.this.frameLayout_weibo_parent_imageview.setVisibility(View.VISIBLE);
                        weibo_video_imageview.setVisibility(View.GONE);
                        findViewById(R.id.parentVideoIcon).setVisibility(View.GONE);
                        new LoadImage(parentImageView, blog.getParent().getImageId(), null).setImageSize(3,
                                DensityUtils.dp2Px(WeiboDetailsActivity.this ,100), DensityUtils.dp2Px(WeiboDetailsActivity.this ,100))
                                .setConner(DensityUtils.dp2Px(WeiboDetailsActivity.this ,100) / 6).execute();
                        parentImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WeiboDetailsActivity.this,ImageViewActivity.class);
                                intent.putExtra("obj",blog.getParent());
                                startActivity(intent);
                            }
                        });
                    }
                }

                ((TextView) headerView.findViewById(R.id.weibo_owner_name_text)).setText(blog.getName());
                ((TextView) headerView.findViewById(R.id.weibo_text)).setText(Html.fromHtml(WeiboFace.replaceFace(blog.getText()), imgGetter, null));
                //微博文本内容的长按监听
                headerView.findViewById(R.id.weibo_text).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        String text = blog.getText();
                        if (!TextUtils.isEmpty(text)) {
                            // Below API 11 only the text ClipboardManager exists; from 11 on the
                            // content version with ClipData is used. Both copy the same raw text,
                            // without HTML or emoticon images.
                            if (Build.VERSION.SDK_INT < 11) {
                                ClipboardManager clipboard = (ClipboardManager)
                                        v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(blog.getText());
                            } else {
                                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                                        v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("Copied Text", blog.getText());
                                clipboard.setPrimaryClip(clip);
                            }
                            Toast.makeText(v.getContext(), R.string.copy_ok, Toast.LENGTH_SHORT).show();
                        }
                        // Returning false leaves the long click unconsumed, so other long-click
                        // handling on the view can still run after the copy.
                        return false;
                    }
                });
                ((TextView) headerView.findViewById(R.id.weibo_time_text)).setText(
                        WeiboTimeFormat.weiboTimeFormat(blog.getCreateTime(), WeiboDetailsActivity.this));
                ((TextView) headerView.findViewById(R.id.posted_num_text)).setText(blog.getRepostedNum());
                commentNumText = headerView.findViewById(R.id.comment_num_text);
                likeText = headerView.findViewById(R.id.likeText);
                // Concatenation with an empty string turns the int count into text, e.g. likeNum 5
                // shows "5".
                likeText.setText(""+blog.likeNum);
                //点赞
                likeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeIt();
                    }
                });

                ownerIconImage = headerView.findViewById(R.id.weibo_owner_imageView);
                // The avatar loads only when a portrait id exists; otherwise the layout's default
                // image stays.
                if (!Guid.isNullOrEmpty(blog.getPortrait())) {
                    new LoadImage(ownerIconImage, blog.getPortrait().toString(), null).setAvaterImageSize()
                            .setConner(16).execute();
                }
                commentNumText.setText(blog.getCommentNum());
                // This adapter is replaced almost at once, because the tab call below installs its
                // own adapter.
                weiboList.setAdapter(new WeiboDetailsListAdapter(WeiboDetailsActivity.this,blog, isComment));
                loading.stop();
                // Selecting the tab here restores the tab the user came back to, e.g. after
                // commenting the comment tab is shown again.
                if (openComment) {
                    clickCommentTab();
                } else {
                    clickShareTab();
                }
            }

            @Override
            public void handleFailure(HttpInvokeItem invokeItem, boolean isStale) {
                // Only a non-stale failure stops the spinner and shows the error toast; a stale
                // one leaves the screen as it is.
                if (!isStale) {
                    loading.stop();
                    Toast.makeText(WeiboDetailsActivity.this, R.string.get_data_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 检查是否已点赞
     */
    private void checkIsLiked() {
        KOApplication.getWeiboEngine().invokeAsync(new GetWeiboIsLikedInvokeItem(blog.getId(), AccountCache.getAccountId(this)),
                HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
                    @Override
                    public void handleSuccess(HttpInvokeItem item, boolean isStale) {
                        // The callback can arrive after the user leaves, so the view is only
                        // updated while the activity is still running.
                        if (!isFinishing()) {
                            if (((GetWeiboIsLikedInvokeItem)item).getOutput()) {
                                isLiked = true;
                                // collect is the liked icon and no_collect the unliked one;
                                // failures keep whatever icon the layout gives.
                                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
                            } else {
                                isLiked = false;
                                likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_collect, 0, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void handleFailure(HttpInvokeItem invokeItem, boolean isStale) {
                    }
                });
    }

    /**
     * A second like is refused on the client from isLiked, which checkIsLiked fills when the
     * screen opens.
     */
    private void likeIt() {
        if (isLiked) {
            Toast.makeText(this,R.string.like_even,Toast.LENGTH_SHORT).show();
        } else {
            loading.start();
            AddWeiboLikeInvokeItem item = new AddWeiboLikeInvokeItem(blog.getId(),AccountCache.getAccountId(this));
            KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
                @Override
                public void handleSuccess(HttpInvokeItem item, boolean isStale) {
                    if (!isFinishing()) {
                        isLiked = true;
                        likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
                        // The count shown is the loaded count plus one, e.g. 5 becomes "6";
                        // blog.likeNum itself keeps 5 until the next load replaces blog.
                        likeText.setText(String.valueOf(blog.likeNum + 1));
                        loading.stop();
                        Toast.makeText(WeiboDetailsActivity.this,R.string.like_success,Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void handleFailure(HttpInvokeItem item, boolean isStale) {
                    if (!isFinishing()) {
                        loading.stop();
                        Toast.makeText(WeiboDetailsActivity.this,R.string.like_failed,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Grey, RGB 138, marks the share label and count as unselected and black marks the comment
     * ones as selected; a new adapter in comment mode (true) then fills the list.
     */
    private void clickCommentTab() {
        ((TextView) headerView.findViewById(R.id.share_text)).setTextColor(Color.rgb(138, 138, 138));
        ((TextView) headerView.findViewById(R.id.comment_text)).setTextColor(Color.BLACK);
        ((TextView) headerView.findViewById(R.id.posted_num_text)).setTextColor(Color.rgb(138, 138, 138));
        ((TextView) headerView.findViewById(R.id.comment_num_text)).setTextColor(Color.BLACK);
        weiboList.setAdapter(new WeiboDetailsListAdapter(WeiboDetailsActivity.this, blog,true));
        // Padding is read before the backgrounds change, because setBackgroundResource can replace
        // a view's padding with the drawable's own; both tabs then get the same vertical padding
        // and no horizontal padding.
        int top = commentTab.getPaddingTop();
        int bottom = commentTab.getPaddingBottom();
        shareTab.setBackgroundResource(R.drawable.weibo_details_unchoose_line);
        shareTab.setPadding(0, top, 0, bottom);
        commentTab.setBackgroundResource(R.drawable.weibo_details_choose_line);
        commentTab.setPadding(0, top, 0, bottom);
    }

    /**
     * Mirror of clickCommentTab: share texts in black, comment texts grey, and the adapter built
     * with false for the share list.
     */
    private void clickShareTab() {
        ((TextView) headerView.findViewById(R.id.share_text)).setTextColor(Color.BLACK);
        ((TextView) headerView.findViewById(R.id.comment_text)).setTextColor(Color.rgb(138, 138, 138));
        ((TextView) headerView.findViewById(R.id.posted_num_text)).setTextColor(Color.BLACK);
        ((TextView) headerView.findViewById(R.id.comment_num_text)).setTextColor(Color.rgb(138, 138, 138));
        weiboList.setAdapter(new WeiboDetailsListAdapter(WeiboDetailsActivity.this, blog,false));
        // Same order as in clickCommentTab, with the share tab's padding read before either
        // background is swapped.
        int top = shareTab.getPaddingTop();
        int bottom = shareTab.getPaddingBottom();
        commentTab.setBackgroundResource(R.drawable.weibo_details_unchoose_line);
        commentTab.setPadding(0, top, 0, bottom);
        shareTab.setBackgroundResource(R.drawable.weibo_details_choose_line);
        shareTab.setPadding(0, top, 0, bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so returning from the send screen reloads in every case,
        // including a cancel.
        if (requestCode == 1) {
            //评论
            loadData(true);
        } else if (requestCode == 2) {
            //转发
            loadData(false);
        }
    }
}
