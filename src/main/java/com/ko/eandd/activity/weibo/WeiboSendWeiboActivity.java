/*
 * Screen for writing and publishing a weibo post, a repost, a comment or a forwarded comment,
 * chosen by the "type" intent extra that onCreate reads. Pictures and videos come back from
 * camera, gallery and viewer activities in onActivityResult: image paths go into the static
 * PublicUser.IMAGESPATH list and a video into videoPath, and the add buttons keep the two apart.
 * The send button checks the text, turns stored images into JPEG bytes and calls publishWeibo.
 * publishWeibo uploads any media first and then posts through the app's weibo engine in sendWeibo,
 * or sendComment for comments. loading() and loaded() lock and unlock the inputs around each
 * request, and isSending tells canBack whether a send is running.
 */
package com.ko.eandd.activity.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.common.Guid;
import android.common.HttpEngineCallback;
import android.common.HttpInvokeItem;
import android.common.HttpInvokeType;
import android.common.ImageUtility;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ko.eandd.ImageViewActivity;
import com.ko.eandd.R;
import com.ko.eandd.adapter.WeiboFacePagerAdapter;
import com.ko.eandd.application.AccountCache;
import com.ko.eandd.application.KOApplication;
import com.ko.eandd.configuration.PublicUser;
import com.ko.eandd.invokeitems.PostWeiboCommentInvokeItem;
import com.ko.eandd.invokeitems.PostWeiboCreateInvokeItem;
import com.ko.eandd.listener.OnClickPlayVideoListener;
import com.ko.eandd.listener.OnUpLoadAudioListener;
import com.ko.eandd.listener.OnUpLoadListener;
import com.ko.eandd.task.AudioUpLoad;
import com.ko.eandd.task.ImageUpLoad;
import com.ko.eandd.utilities.DensityUtils;
import com.ko.eandd.utilities.PhotoUtils;
import com.ko.eandd.utilities.VideoUtils;
import com.ko.eandd.utilities.WeiboActivityController;
import com.ko.eandd.views.LoadingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 发新微博
 */
public class WeiboSendWeiboActivity extends Activity{
    
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; the photo code is
     * also used when the thumbnail opens ImageViewActivity, so the viewer's result comes back
     * through the photo branch.
     */
    public static final int REQUESTCODE_SYS_TAKEPHOTO = 100;
    public static final int REQUESTCODE_SELECTIMAGE = 101;
    public static final int REQUESTCODE_ATWEIBO = 102;
    public static final int REQUESTCODE_SYS_TAKEVIDEO = 103;
    public static final int REQUESTCODE_SELECTVIDEO = 104;
    
    private TextView textCount;
    private EditText editText;
    private View addImage, addVideo, addFace;
    private View sendBtn, atImage;
    private ImageView weiboImageLite;
    private View weiboImageLiteFrame;
    private ViewPager weiboFacePager;
    private Resources resources;
    /**
     * Set once an image thumbnail loads or the send handler encodes at least one image, and
     * cleared by the clear item or by picking a video; publishWeibo uploads ImagesBytes only when
     * it is set.
     */
    private boolean hasImage = false;
    private InputMethodManager imm;
    /**
     * Lets addFace toggle the face pager, and lets a touch on the text box hide it again.
     */
    private boolean isShowFaceFrame = false;
    private LoadingView loading;
    private String type;
    /**
     * Set when a send starts and reset by loaded() or either engine callback; canBack skips the
     * discard dialog while it is set.
     */
    private boolean isSending = false;
    private int screenWidth, faceImageHeight;
    /**
     * Path the camera helper was asked to write to, used in onActivityResult when the result
     * intent gives no path.
     */
    private String takePhotoPath;
    /**
     * Recording target returned by VideoUtils.toRecord, used as the video path when the result
     * intent gives none.
     */
    private String toRecordPath;
    /**
     * Non-empty means the post carries a video; the image button then does nothing.
     */
    private String videoPath;
    /**
     * Stays Guid.empty unless a "parentId" extra arrives, and is passed as the parent in the
     * create request.
     */
    private Guid parentId = Guid.empty;
    /**
     * Character limit: the counter shows num minus the text length and sending is refused above
     * it, so 150 characters show -10 and are rejected.
     */
    private int num = 140;
    private byte[] toUploadData;
    /**
     * 0 by default, 1 for reposted, 2 for forwardcomment; sent as the post type by sendWeibo.
     */
    private int weiboType;
    /**
     * Target of sendComment, parsed from the "bolgid" extra; stays null when that extra is absent.
     */
    private Guid bolgId;
    /**
     * Maps each mentioned display name to its user id. A name that is already present keeps its
     * first id, and every value is sent with a new post.
     */
    private HashMap<String, String> atIdMaps = new HashMap<>();
    private ArrayList<byte[]> ImagesByte=new ArrayList<byte[]>();
    private String commentOwnerId;
    /**
     * JPEG bytes rebuilt from the stored paths on each send tap and handed to ImageUpLoad.
     */
    private ArrayList<byte[]> ImagesBytes=new ArrayList<byte[]>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_sendweibo);
        // A new list each time the screen is created, so image paths from an earlier compose
        // session do not carry into this one; the menus, result handler and send handler all read
        // this shared static list.
        PublicUser.IMAGESPATH=new ArrayList<String>();
        textCount = (TextView) findViewById(R.id.textCount);
        editText = (EditText) findViewById(R.id.editText);
        loading = (LoadingView) findViewById(R.id.loading);
        loading.stop();
        addImage = findViewById(R.id.addImage);
        addVideo = findViewById(R.id.addVideo);
        weiboFacePager = (ViewPager)findViewById(R.id.weiboFacePager);
        addFace = findViewById(R.id.addFace);
        sendBtn = findViewById(R.id.sendBtn);
        atImage = findViewById(R.id.at_btn);
        type = getIntent().getStringExtra("type");
        resources = getResources();
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //计算将XHDI的图片转换为本地分辨率后的高度
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        // Scales the 277-pixel design height from a 480-pixel-wide layout to the screen width: a
        // 1080-pixel screen gives 1080 / 480 * 277 = 623.25, truncated to 623.
        faceImageHeight = (int) (screenWidth / 480f * 277f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weiboFacePager.getLayoutParams();
        // Existing params are resized in place, a view without params gets new ones, and either
        // way they are set back on the pager so it lays out at the new size.
        if (params != null) {
            params.height = faceImageHeight;
            params.width = screenWidth;
        }else {
            params = new LinearLayout.LayoutParams(screenWidth, faceImageHeight);
        }
        weiboFacePager.setLayoutParams(params);
        String beRepostUserId = getIntent().getStringExtra("userId");
        String parentIdStr = getIntent().getStringExtra("parentId");
        String userName = getIntent().getStringExtra("userName");
        String initStr = getIntent().getStringExtra("text");
        String blogIdStr = getIntent().getStringExtra("bolgid");
        String orginaluserId = getIntent().getStringExtra("orginaluserId");
        String orginaluserName = getIntent().getStringExtra("orginaluserName");
        commentOwnerId=getIntent().getStringExtra("commentOwnerId");
        TextView title = (TextView) findViewById(R.id.title_text_view);
        // reposted and forwardcomment hide the image and video buttons, comment and forwardcomment
        // also hide the @ button, and any other value, including none, is a plain new post that
        // shows the image button.
        if ("reposted".equals(type)) {
            title.setText(R.string.send_weibo_reposted);
            weiboType = 1;
            findViewById(R.id.addVideoFrame).setVisibility(View.GONE);
            findViewById(R.id.addImageFrame).setVisibility(View.GONE);
        } else if("comment".equals(type)){
            title.setText(R.string.send_weibo_comment);
            findViewById(R.id.addVideoFrame).setVisibility(View.GONE);
            findViewById(R.id.addImageFrame).setVisibility(View.GONE);
            findViewById(R.id.at_view).setVisibility(View.GONE);
        }else if ("forwardcomment".equals(type)) {
            title.setText(R.string.send_weibo_forwardcomment);
            findViewById(R.id.addVideoFrame).setVisibility(View.GONE);
            findViewById(R.id.addImageFrame).setVisibility(View.GONE);
            findViewById(R.id.at_view).setVisibility(View.GONE);
            weiboType = 2;
            // The forwarded text is filled in with the cursor at the start, so new typing goes in
            // front of it.
            if (!TextUtils.isEmpty(initStr)) {
                editText.setText(initStr);
                editText.setSelection(0);
            }
        } else  {
            title.setText(R.string.send_weibo);
            addImage.setVisibility(View.VISIBLE);
        }
        weiboImageLiteFrame = findViewById(R.id.weiboImageLiteFrame);
        weiboImageLite = (ImageView) findViewById(R.id.weiboImageLite);
        // The original author is registered as a mention up front, so their id goes out with the
        // post.
        if (!TextUtils.isEmpty(orginaluserId) && !TextUtils.isEmpty(orginaluserName)) {
            atIdMaps.put(orginaluserName, orginaluserId);
        }
        // With a parent id the box is prefilled as "//@name" plus any passed text, so user Bob
        // with text "nice" gives "//@Bob nice". If the name or user id is missing, only a toast is
        // shown, but parentId is still kept.
        if (!TextUtils.isEmpty(parentIdStr)) {
            parentId = Guid.parse(parentIdStr);
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(beRepostUserId)) {
                atIdMaps.put(userName, beRepostUserId);
                String tmp = "//@" + userName;
                if (!TextUtils.isEmpty(initStr)) {
                    tmp += " " + initStr;
                }
                editText.setText(tmp);
                editText.setSelection(0);
            } else {
                Toast.makeText(this, R.string.at_faild, Toast.LENGTH_SHORT).show();
            }
        } 
        if (!TextUtils.isEmpty(blogIdStr)) {
            bolgId = Guid.parse(blogIdStr);
        }
        //返回
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                canBack();
            }
        });
        //发送按钮
        sendBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                weiboImageLite.setEnabled(false);
                final String text = editText.getText().toString();
                // A post needs text, an image or a video; the length check counts characters
                // against num.
                if (TextUtils.isEmpty(text) && !hasImage && TextUtils.isEmpty(videoPath)) {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.input_content, Toast.LENGTH_SHORT).show();
                }else if (text.length() > num) {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.number_exceed, Toast.LENGTH_SHORT).show();
                }else {
                    //发送微博
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    isSending = true;
                    // Each stored path is decoded at 150x225 and written as quality-100 JPEG into
                    // ImagesBytes. The list is cleared first so a second tap does not upload
                    // twice. Paths that fail to decode are skipped, and any success marks the post
                    // as an image post and drops the video.
                    if(PublicUser.IMAGESPATH.size()!=0){
                        ImagesBytes.clear();
                        for(int i=0;i<PublicUser.IMAGESPATH.size();i++){
                            Bitmap toUploadBm = ImageUtility.getImageWithFilePathAndSize(PublicUser.IMAGESPATH.get(i), 150, 225);
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            if (toUploadBm != null) {
                                toUploadBm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                toUploadData = bos.toByteArray();
                                ImagesBytes.add(toUploadData);
                                hasImage=true;
                                videoPath=null;
                            }
                        }
                    }
                    publishWeibo(text);
                }
            }
        });
        
        editText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count goes negative once the text passes the limit.
                int number = num - s.length();
                textCount.setText("" + number);
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch and raise the keyboard
                // once the face pager is hidden.
                isShowFaceFrame = false;
                weiboFacePager.setVisibility(View.GONE);
                return false;
            }
        });
        //@
        atImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeiboSendWeiboActivity.this, WeiboIdolsActivity.class);
                intent.putExtra("type", "at");
                intent.putExtra("accountId", AccountCache.getAccountId(v.getContext()).toString());
                startActivityForResult(intent, REQUESTCODE_ATWEIBO);
            }
        });
        //添加图片
        addImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Images can't be added once a video is chosen, and the menu is refused when 9 or
                // more paths are already stored.
                if (TextUtils.isEmpty(videoPath)) {
                    if(PublicUser.IMAGESPATH.size()>8){
                        Toast.makeText(WeiboSendWeiboActivity.this, R.string.add_image_num, Toast.LENGTH_LONG).show();
                    }else{
                        openContextMenu(addImage);
                    }
                }
            }
        });
        // Registering lets openContextMenu show the menu built in onCreateContextMenu for this
        // view.
        registerForContextMenu(addImage);
        
        //添加视频
        addVideo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The video menu opens only while no image paths are stored, which keeps images
                // and video exclusive.
                if(PublicUser.IMAGESPATH.size()==0){
                    openContextMenu(addVideo);
                }
            }
        });
        registerForContextMenu(addVideo);
        
        addFace.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Opening the faces hides the soft keyboard so the pager takes its place on
                // screen.
                if (isShowFaceFrame) {
                    isShowFaceFrame = false;
                    weiboFacePager.setVisibility(View.GONE);
                }else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    isShowFaceFrame = true;
                    weiboFacePager.setVisibility(View.VISIBLE);
                }
            }
        });
        weiboFacePager.setAdapter(new WeiboFacePagerAdapter(this, editText));
    }
    
    @Override
	protected void onRestart() {
		// The controller check runs each time the screen returns from being stopped, before the
		// framework's restart handling.
		WeiboActivityController.finishIfNeed(this);
		super.onRestart();
	}
	
    @Override
    protected void onResume() {
        // Re-enables the send button and the thumbnail, which the thumbnail click disabled before
        // opening ImageViewActivity, once this screen is in front again.
        sendBtn.setEnabled(true);;
        weiboImageLite.setEnabled(true);
        super.onResume();
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // The image menu gets the clear variant once any path is stored, and the video menu once a
        // video is set.
        if (v == addImage) {
            MenuInflater inflater = getMenuInflater();
            if(PublicUser.IMAGESPATH!=null&&PublicUser.IMAGESPATH.size()!=0){
                inflater.inflate(R.menu.image_upload_hasclear, menu);
            }else{
                inflater.inflate(R.menu.image_upload_normal, menu);
            }
        }else if (v == addVideo) {
            MenuInflater inflater = getMenuInflater();
            if (TextUtils.isEmpty(videoPath)) {
                inflater.inflate(R.menu.video_upload_normal, menu);
            }else {
                inflater.inflate(R.menu.video_upload_hasclear, menu);
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        boolean result = true;
        switch (menuItem.getItemId()) {
            //拍一张
            case R.id.takePhotoMenuItem: {
                // The returned path is kept for onActivityResult, because the camera's result
                // intent may not carry one.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // 打开系统自带相机拍照
                takePhotoPath = PhotoUtils.takePhoto(this, REQUESTCODE_SYS_TAKEPHOTO);
            }
            break;
            //相册选择图片
            case R.id.selectImageMenuItem: {
                Intent intent=new Intent(this,WeiboSelectImageActivity.class);
                startActivityForResult(intent, REQUESTCODE_SELECTIMAGE);
            }
            break;
            // Clears the shared path list and hides the thumbnail. ImagesBytes is left as is, but
            // with hasImage false and no paths the next send uploads no images.
            case R.id.clearImageMenuItem: {
                    hasImage = false;
                    PublicUser.IMAGESPATH.clear();
                    weiboImageLiteFrame.setVisibility(View.GONE);
            }
            break;
            //拍一个
            case R.id.takeVideoMenuItem: {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                toRecordPath = VideoUtils.toRecord(WeiboSendWeiboActivity.this, REQUESTCODE_SYS_TAKEVIDEO);
            }
            break;
            //相册选择视频
            case R.id.selectVideoMenuItem: {
                VideoUtils.toChoose(this, REQUESTCODE_SELECTVIDEO);
            }
            break;
            case R.id.clearVideoMenuItem: {
                // Only the path is dropped; the thumbnail keeps its click listener while hidden.
                videoPath = null;
                weiboImageLiteFrame.setVisibility(View.GONE);
            }
            break;
            default:
                result = super.onContextItemSelected(menuItem);
            break;
        }
        return result;
    }
    
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A path from the result intent wins; otherwise the recording path saved from the
        // take-video item is used. The 50x50 thumbnail becomes the background, ic_video is drawn
        // over it, and a tap plays the file.
        if (requestCode == REQUESTCODE_SYS_TAKEVIDEO || requestCode == REQUESTCODE_SELECTVIDEO) {
            if (resultCode == RESULT_OK) {
                String path = VideoUtils.getPath(this, data);
                if (path != null) {
                    videoPath = path;
                }else {
                    videoPath = toRecordPath;
                }
                hasImage = false;
                weiboImageLite.setBackgroundDrawable(new BitmapDrawable(getResources(), VideoUtils.getVideoThumbnail(videoPath, 50, 50, MediaStore.Images.Thumbnails.MINI_KIND)));
                weiboImageLite.setImageResource(R.drawable.ic_video);
                weiboImageLiteFrame.setVisibility(View.VISIBLE);
                weiboImageLite.setOnClickListener(new OnClickPlayVideoListener(Uri.fromFile(new File(videoPath))));
            }
        }else if (requestCode == REQUESTCODE_SYS_TAKEPHOTO || requestCode == REQUESTCODE_SELECTIMAGE) {
            if (resultCode == RESULT_OK) {                    
                // When the picker gives no path, the camera path is used and appended while fewer
                // than 9 are stored; a non-null path is previewed but not appended here.
                String path = PhotoUtils.getPath(this, data);
                if (path == null) {
                    path = takePhotoPath;
                    if (PublicUser.IMAGESPATH.size()<9) {
                        PublicUser.IMAGESPATH.add(path);
                    }
                }
                // The 200x200 preview decides success; if decoding fails, a toast is shown and the
                // post state is left unchanged.
                Bitmap toUploadBm = ImageUtility.getImageWithFilePathAndSize(path, 200, 200);
                if (toUploadBm != null) {
                    weiboImageLite.setImageBitmap(toUploadBm);
                    weiboImageLiteFrame.setVisibility(View.VISIBLE);
                    hasImage = true;
                    videoPath = null;
                    weiboImageLite.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            sendBtn.setEnabled(false);;
                            weiboImageLite.setEnabled(false);
                            Intent intent = new Intent(WeiboSendWeiboActivity.this, ImageViewActivity.class);
                            intent.putExtra("obj", "weibo");
                            // The viewer is opened with the photo request code, so its result
                            // returns to this same branch.
                            startActivityForResult(intent, REQUESTCODE_SYS_TAKEPHOTO);
                        }
                    });
                }else {
                    Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
                }
            }else if(resultCode==333){
                weiboImageLiteFrame.setVisibility(View.GONE);
            }else if (resultCode==222&&PublicUser.IMAGESPATH.size()>0) {
                String path = PublicUser.IMAGESPATH.get(0);
                Bitmap toUploadBm = ImageUtility.getImageWithFilePathAndSize(path, DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
                if (toUploadBm != null) {
                    weiboImageLite.setImageBitmap(toUploadBm);
                    weiboImageLiteFrame.setVisibility(View.VISIBLE);
                    hasImage = true;
                    videoPath = null;
                    weiboImageLite.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            sendBtn.setEnabled(false);;
                            weiboImageLite.setEnabled(false);
                            Intent intent = new Intent(WeiboSendWeiboActivity.this, ImageViewActivity.class);
                            intent.putExtra("obj", "weibo");
                            startActivityForResult(intent, REQUESTCODE_SYS_TAKEPHOTO);
                        }
                    });
                }else {
                    Toast.makeText(this, R.string.add_image_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }else if (requestCode == REQUESTCODE_ATWEIBO) {
            if (resultCode == RESULT_OK) {
                // The chosen name is inserted at the cursor, and the cursor moves past it: "hi"
                // with the cursor at 2 and user Ann becomes "hi@Ann" with the cursor at 6. A name
                // that is already mapped keeps its earlier id.
                String userName = data.getStringExtra("userName");
                if (!atIdMaps.containsKey(userName)) {
                    atIdMaps.put(userName, data.getStringExtra("userId"));
                }
                int start = editText.getSelectionStart();
                StringBuilder str = new StringBuilder(editText.getText());
                String atUser = "@" + userName;
                str.insert(start, atUser);
                editText.setText(str);
                editText.setSelection(start + atUser.length());
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 runs canBack once per press, not again while the key is held. The
        // key is taken here, so leaving is up to canBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            canBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private void canBack() {
        // With nothing entered and no send running, the screen closes at once. During a send, a
        // toast is shown and it closes anyway. Otherwise a dialog asks before discarding, and its
        // cancel button just dismisses it.
        if (TextUtils.isEmpty(editText.getText().toString()) && !hasImage && TextUtils.isEmpty(videoPath) && !isSending) {
            finish();
        }else {
            if(isSending){
                Toast.makeText(this, R.string.weibo_sending_back, Toast.LENGTH_SHORT).show();
                finish();
            }else{
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.is_sure_to_give_up_edit);
                dialog.setPositiveButton(resources.getString(R.string.give_up_edit), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(resources.getString(R.string.cancel), null).show();
            }
        }
    }
    
    /**
     * loading() locks the inputs first. Each branch then either reaches sendWeibo or sendComment,
     * whose callbacks call loaded(), or calls loaded() itself on an error path.
     */
    private void publishWeibo(final String text) {
        loading();
        // Comments go through sendComment with the text only, so any attached media is not sent.
        if ("comment".equals(type)) {
            sendComment();
        }else {
            if (!TextUtils.isEmpty(videoPath)) {
                try {
                    FileInputStream fis = new FileInputStream(videoPath);
                    // Size is whole megabytes from available(), truncated. A 500 KB file gives 0
                    // and is refused, 50.9 MB gives 50 and is accepted, and 51 MB is refused.
                    int size = fis.available() / (1024 * 1024);
                    fis.close();
                    if (size != 0 && size <= 50) {
                        // On success the returned id becomes the post's video id, and no image ids
                        // are sent.
                        new AudioUpLoad(videoPath, new OnUpLoadAudioListener() {
                            
                            @Override
                            public void onUploadSuccess(String id) {
                                sendWeibo(id, null, text);
                            }
                            
                            @Override
                            public void onUploadFailed() {
                                Toast.makeText(WeiboSendWeiboActivity.this, R.string.video_analysis_failed, Toast.LENGTH_SHORT).show();
                                loaded();
                            }
                        }).execute();
                    }else {
                        Toast.makeText(this, R.string.video_size, Toast.LENGTH_SHORT).show();
                        loaded();
                    }
                } catch (OutOfMemoryError e) {
                    Toast.makeText(this, R.string.video_oom_failed, Toast.LENGTH_SHORT).show();
                    loaded();
                } catch (Exception e) {
                    Toast.makeText(this, R.string.video_upload_failed, Toast.LENGTH_SHORT).show();
                    loaded();
                }
            }else {
                if (hasImage) {
                    // Uploads the bytes built by the send handler; the post then carries the
                    // returned image ids with Guid.empty as its video id.
                    new ImageUpLoad(ImagesBytes, new OnUpLoadListener() {
                        
                        @Override
                        public void onUploadSuccess(ArrayList<String> imageIds) {
                            sendWeibo(Guid.empty.toString(), imageIds, text);
                        }
                        
                        @Override
                        public void onUploadFailed() {
                            Toast.makeText(WeiboSendWeiboActivity.this, R.string.image_upload_failed, Toast.LENGTH_SHORT).show();
                            loaded();
                        }
                    }).execute();
                }else {
                    // Text-only posts also use Guid.empty as the video id.
                    sendWeibo(Guid.empty.toString(), null, text);
                }
            }
        }
    }
    
    
    private void sendWeibo(String vid, ArrayList<String> iids, String text) {
        // Empty text is replaced by the share-image string, or else the share-video string,
        // checked in that order.
        if (TextUtils.isEmpty(text)) {
            if (hasImage) {
                text = resources.getString(R.string.share_image);
            }else if (!TextUtils.isEmpty(videoPath)) {
                text = resources.getString(R.string.share_video);
            }
        }
        // Every id in atIdMaps is sent, including the prefilled repost and original authors, along
        // with weiboType, parentId, the account id and commentOwnerId.
        PostWeiboCreateInvokeItem item = new PostWeiboCreateInvokeItem(text, Guid.parse(vid), iids, weiboType,
                parentId, atIdMaps.values(), AccountCache.getAccountId(WeiboSendWeiboActivity.this).toString(),commentOwnerId);
        KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
            
            @Override
            public void handleSuccess(HttpInvokeItem itemInvoked, boolean fromCache) {
                isSending = false;
                // Output 0 means success, which shows a toast and closes the screen. Any other
                // code shows the failure toast and keeps the draft for another try. loaded()
                // unlocks the inputs in both cases.
                int code = ((PostWeiboCreateInvokeItem) itemInvoked).getOutput();
                if (code == 0) {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
                }
                loaded();
            }
            
            @Override
            public void handleFailure(HttpInvokeItem itemInvoked, boolean fromCache) {
                isSending = false;
                Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
                loaded();
            }
        });
    }
    
    /**
     * Disables every input and starts the spinner, so nothing can be edited or sent again while
     * the request runs.
     */
    private void loading() {
        addVideo.setEnabled(false);
        addImage.setEnabled(false);
        atImage.setEnabled(false);
        addFace.setEnabled(false);
        editText.setEnabled(false);
        sendBtn.setEnabled(false);
        loading.start();
    }
    
    /**
     * Undoes loading() and also clears isSending, so canBack asks again before discarding the
     * draft.
     */
    private void loaded() {
        isSending = false;
        addVideo.setEnabled(true);
        addImage.setEnabled(true);
        atImage.setEnabled(true);
        addFace.setEnabled(true);
        editText.setEnabled(true);
        sendBtn.setEnabled(true);
        loading.stop();
    }
    
    private void sendComment() {
        // Posts the box's current text to bolgId with the account id; as in sendWeibo, output 0
        // closes the screen and any other result keeps it open.
        PostWeiboCommentInvokeItem item = new PostWeiboCommentInvokeItem(bolgId, editText.getText().toString(), AccountCache.getAccountId(this).toString());
        KOApplication.getWeiboEngine().invokeAsync(item, HttpInvokeType.SERVER_ONLY, true, new HttpEngineCallback() {
            
            @Override
            public void handleSuccess(HttpInvokeItem itemInvoked, boolean fromCache) {
                isSending = false;
                int code = ((PostWeiboCommentInvokeItem) itemInvoked).getOutput();
                if (code == 0) {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
                }
                loaded();
            }
            
            @Override
            public void handleFailure(HttpInvokeItem itemInvoked, boolean fromCache) {
                isSending = false;
                Toast.makeText(WeiboSendWeiboActivity.this, R.string.publish_failed, Toast.LENGTH_SHORT).show();
                loaded();
            }
        });
    }
}
