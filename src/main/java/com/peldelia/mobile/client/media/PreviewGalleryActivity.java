/*
 * Shows the images listed by ImageSelectActivity full screen in a swipeable pager, starting at the
 * index passed as "currentPosition". It reads and edits ImageSelectActivity's static path list and
 * selection set directly, so checks made here are already in place when the grid resumes. Back
 * returns RESULT_CANCEL and confirm returns RESULT_DONE, both with an empty intent; the grid then
 * reads the shared set itself. The ImageLoader singleton is used without init, so
 * ImageSelectActivity must have initialised it.
 */
package com.peldelia.mobile.client.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.text.MessageFormat;

/**
 *<b>类名称：</b>PreviewGalleryActivity
 *<b>类描述：</b>简单图片预览 <br/>
 */
public class PreviewGalleryActivity extends Activity implements View.OnClickListener,
CompoundButton.OnCheckedChangeListener {
    /*resultCode,返回键*/
    public static final int RESULT_CANCEL = 0;  
    /*resultCode,返回done键*/
    public static final int RESULT_DONE = 1;
    /*请求预览*/
    public static final int REQUEST_PREVIEW = 124;
    
    private ViewPager previewPager;             //预览图容器
    private RelativeLayout container;
    /**
     * Index into the shared path list; the page listener updates it and the checkbox handler reads
     * it to find the image shown.
     */
    private int currentPosition = 0;            //当前显示位置
    private ImageLoader imageLoader = null;
    private DisplayImageOptions options = null;
    private TextView positionIndicator = null;  //页面指示器
    private CheckBox checkbox = null;
    private Button confirmButton = null;
    private boolean				isOriginalMode = false;//原图模式
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"multi_image_preview"));
        previewPager = (ViewPager)findViewById(ResourceUtil.getId(getApplicationContext(), "previewGallery"));
        container = (RelativeLayout)findViewById(ResourceUtil.getId(getApplicationContext(), "galleryContainer"));
        imageLoader = ImageLoader.getInstance();
        // Unlike the grid's options, memory caching is left at the library default here.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .showImageOnLoading(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .showImageOnFail(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
        Intent intent = getIntent();
        if(intent != null){
            currentPosition = intent.getIntExtra("currentPosition", 0);
        }
        initViewPager();
        positionIndicator = (TextView)findViewById(ResourceUtil.getId(getApplicationContext(), "positionIndicator"));
        // For the first of 25 images this shows "1/25".
        positionIndicator.setText(MessageFormat.format("{0}/{1}", currentPosition + 1,ImageSelectActivity.getAllImagePaths().size()));
        findViewById(ResourceUtil.getId(getApplicationContext(), "returnBackBtn")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(getApplicationContext(), "pictureModeRadio")).setOnClickListener(this);
        confirmButton = (Button)findViewById(ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn"));
        confirmButton.setText(ImageSelectActivity.getFormatTip());
        confirmButton.setOnClickListener(this);
        
        checkbox = (CheckBox)findViewById(ResourceUtil.getId(getApplicationContext(), "isSelectedRadio"));
        // currentPosition must be a valid index into the shared list here, or get throws.
        checkbox.setChecked(ImageSelectActivity.getCheckedList().contains(ImageSelectActivity.getAllImagePaths().get(currentPosition)));
        checkbox.setOnCheckedChangeListener(this);
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourceUtil.getId(getApplicationContext(), "returnBackBtn")){
            setResult(RESULT_CANCEL,new Intent());
            finish();
        }else if(id == ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn")){
            // Mirrors the grid's empty check so RESULT_DONE is only sent with at least one image
            // selected.
            if(ImageSelectActivity.getCheckedList().isEmpty()){
                Toast.makeText(getApplicationContext(), "请至少选择一张图片", Toast.LENGTH_SHORT).show();
            }else{
                // No paths are put in the intent; the grid's onActivityResult calls finishSelect,
                // which reads the shared set.
                setResult(RESULT_DONE,new Intent());
                finish();
            }
        }else if (id == ResourceUtil.getId(getApplicationContext(), "pictureModeRadio")) {
			RadioButton radioButton = (RadioButton) v;
			radioButton.setChecked(!isOriginalMode);
			isOriginalMode = radioButton.isChecked();
		}
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The path comes from currentPosition rather than a tag, so it always refers to the page
        // on screen.
        String imgPath = ImageSelectActivity.getAllImagePaths().get(currentPosition);
        if(!isChecked){
            ImageSelectActivity.getCheckedList().remove(imgPath);
        }else{
            // Reached when onPageSelected checks the box for a page whose path is already
            // selected; nothing is added again.
            if (ImageSelectActivity.getCheckedList().contains(imgPath)) {
                buttonView.setChecked(true);
                return;
            }
            // Same cap as the grid: with a maximum of 9 and 9 selected, the check is undone and a
            // toast is shown.
            if(ImageSelectActivity.getCheckedList().size() > ImageSelectActivity.getMaxNumber() -1){
                buttonView.setChecked(false);
                Toast.makeText(getApplicationContext(), "超过了最大可选张数", Toast.LENGTH_SHORT).show();
                return;
            }
            ImageSelectActivity.getCheckedList().add(imgPath);
        }
        confirmButton.setText(ImageSelectActivity.getFormatTip());
    }
    
    private void initViewPager() {
        // Turning off clipping on the pager and its container lets neighbouring pages, spaced 100
        // px apart, draw outside the pager's bounds; up to two pages on each side are kept alive.
        previewPager.setClipChildren(false);
        container.setClipChildren(false);
        previewPager.setOffscreenPageLimit(2);
        previewPager.setPageMargin(100);
        previewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                int count = ImageSelectActivity.getAllImagePaths().size();
                // Never reports zero pages, even when the list is empty.
                return count > 0 ? count : 1;
            }
            ImageLoadingListener loaderListener = new SimpleImageLoadingListener();

            @Override
            public Object instantiateItem(ViewGroup parent, int position) {
                // A new ImageView is built for each page; destroyItem removes it from the pager
                // again.
                ImageView v = new ImageView(PreviewGalleryActivity.this);
                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                String imgPath = ImageSelectActivity.getAllImagePaths().get(position);
                imageLoader.displayImage("file://"+imgPath, v, options, loaderListener);
                parent.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup parent, int position, Object object){
                parent.removeView((View) object);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }
        });
        // Set after the adapter so the index exists; the page listener is attached only
        // afterwards, which is why onCreate fills in the indicator and checkbox for the first page
        // itself.
        previewPager.setCurrentItem(currentPosition);
        previewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Must be updated before setChecked below, because that call fires
                // onCheckedChanged, which reads currentPosition to pick the path to add or remove.
                currentPosition = position;
                positionIndicator.setText(MessageFormat.format("{0}/{1}", position + 1,ImageSelectActivity.getAllImagePaths().size()));
                String imgPath = ImageSelectActivity.getAllImagePaths().get(position);
                checkbox.setChecked(ImageSelectActivity.getCheckedList().contains(imgPath));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Redraws the container while swiping, since the unclipped neighbouring pages are
                // drawn outside the pager.
                if (container != null)
                    container.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // ignore
            }

        });
        
    }
    
}
