/*
 * Full-screen image viewer: it reads a list of image entries and a starting index from the intent
 * and shows the images one per page in a ViewPager. A "current/total" title is kept in step with
 * the selected page. Clicking rl_main closes the screen.
 */
package com.valsarel.shopcat.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valsarel.shopcat.R;
import com.valsarel.shopcat.entity.OrderDetailEntity;
import com.valsarel.shopcat.gloable.ImageLoaderOptions;
import com.valsarel.shopcat.utils.CommonUtil;

import java.util.ArrayList;

public class ShowImgsActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    public TextView tv_title;
    @Bind(R.id.vp_pager)
    public ViewPager vp_pager;
    /**
     * Null until initData reads the "topList" extra, and stays null if that extra is absent.
     */
    private ArrayList<OrderDetailEntity.List.Imglist> topList;
    private int currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_showimgs);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        if (getIntent() != null) {
            // The extra must hold a serialized ArrayList of Imglist entries; the cast is
            // unchecked.
            topList = (ArrayList<OrderDetailEntity.List.Imglist>) getIntent().getSerializableExtra("topList");
            // Defaults to 0, the first image, when no index is passed.
            currentPos = getIntent().getIntExtra("currentPos",0);
        }
        // With no list or an empty list, no adapter is set and the title keeps its layout text.
        if (topList != null && topList.size() > 0) {
            // Integer addition runs before string concatenation, so currentPos 2 with five images
            // gives "3/5".
            tv_title.setText(currentPos+1 + "/" + topList.size());
            vp_pager.setAdapter(new ImgsPagerAdapter());
            vp_pager.addOnPageChangeListener(new MyOnPageChangeListener());
            // The title was already set for currentPos, so it is correct even though the listener
            // is added before this jump.
            vp_pager.setCurrentItem(currentPos);
        }
    }

    @OnClick({R.id.rl_main})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main:
                finish();
                CommonUtil.outActivity(ShowImgsActivity.this);
                break;
            default:
                break;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Same one-based numbering as in initData: position 0 shows "1/N".
            if (topList.size() > 0) {
                tv_title.setText(position+1 + "/" + topList.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }


    class ImgsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return topList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that the pager no longer keeps.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh ImageView; views are not reused between pages.
            ImageView imageView = (ImageView) View.inflate(ShowImgsActivity.this, R.layout.item_imageview_looppic, null);
            //判断是否有图片
            if (topList != null && topList.size() > 0) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                String imgurl = topList.get(position).imgurl;
                // ImageLoader fills the view asynchronously with the loop options, using the URL
                // of the entry at this page's position.
                ImageLoader.getInstance().displayImage(imgurl, imageView, ImageLoaderOptions.options_loop);
            }
            container.addView(imageView);
            return imageView;
        }
    }
}
