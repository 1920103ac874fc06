package com.ko.eandd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ko.eandd.application.AccountCache;

public class GuideActivity extends Activity {

    private ViewPager viewPager;
    private float oldX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        // The guide is marked as shown as soon as it opens, even if the user leaves before the
        // last page.
        AccountCache.setShowedGuid(this);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter());
    }

    class ViewPagerAdapter extends PagerAdapter {

        int[] viewsId = new int[] { R.drawable.guid1, R.drawable.guid2, R.drawable.guid3, R.drawable.guid4,
            R.drawable.guid5, R.drawable.guid6 };

        @Override
        public int getCount() {
            return viewsId.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setImageResource(viewsId[position]);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Position 5 is the last of the six pages, and only on it does the swipe-to-login
            // handler act. It is set on the pager: the page takes no touch, so the pager alone
            // gets the moves and the lift that follow a touch down.
            if (position == 5) {
                container.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float x = event.getX();
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            oldX = event.getX();
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            x = event.getX();
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            x = event.getX();
                        }

                        // A drag from down to up of more than 200 px to the left ends the guide.
                        // For example, down at 600 and up at 350 gives -250.
                        if (event.getAction() != MotionEvent.ACTION_MOVE && viewPager.getCurrentItem() == 5
                                && x - oldX < -200) {
                            finish();
                            startActivity(new Intent(GuideActivity.this, LoginActivity.class));
                        }
                        // Returning false leaves the event to the ViewPager so paging keeps
                        // working.
                        return false;
                    }
                });
            }
            return image;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own ImageView.
            return arg0 == arg1;
        }

    }

}
