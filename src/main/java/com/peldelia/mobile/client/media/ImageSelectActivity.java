/*
 * Lets the user pick images from the device's external media store in a grid and hands the chosen
 * file paths back to the caller. onCreate reads the maximum count and the preview flag from the
 * launching intent, loads every image path newest first into a static list, then binds the grid
 * adapter, whose checkboxes add paths to or remove them from a static set capped at maxNumber.
 * PreviewGalleryActivity reads and edits the same static list, set and maximum, and reports back
 * through onActivityResult. Confirming returns the set as a string array under KEY_RESULT with
 * RESULT_CODE.
 */
package com.peldelia.mobile.client.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peldelia.emp.client.uitl.ResourceUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *<b>类名称：</b>ImageSelectActivity
 *<b>类描述：</b>单选/多选图片(默认多选)
 *<p>
 *<b>Usage: </b><br/>
 *多图片选择(默认不可预览, 最多可选9张图片)
 *单图片选择 intent.putExtra("maxNumber",1); 
 *可预览 intent.putExtra("canPreview",true);
 */
public class ImageSelectActivity extends Activity implements View.OnClickListener {

    /*请求动作(外部传入)*/
    public static final String ACTION_NAME     = "multiImageSelect";
    /*可选图片最大数量(外部传入,默认9张)*/
    public static final String KEY_MAX_NUMBER  = "maxNumber";
    /*是否可预览(外部传入，默认不可预览)*/
    public static final String KEY_PREVIEW     = "canPreview";

    /*resultCode 处理结果键值*/
    /*返回选中的图片列表, 调用intent.getStringArrayExtra(KEY_RESULT) 获取图片路径*/
    public static final String KEY_RESULT      = "selectedImages";
    /*选择完成时返回的resultCode*/
    public static final int    RESULT_CODE     = 0x400;

    /**
     * Static so PreviewGalleryActivity can reach them through the static getters without a
     * reference to this activity; onDestroy empties the list and set, but maxNumber keeps its last
     * value and is only overwritten when an intent is present.
     */
    private static int         maxNumber       = 9;
    private static List<String> allImagePaths  = new ArrayList<String>();
    /**
     * Selection keyed by file path; being a set, a path can appear at most once, and its iteration
     * order, not the grid order, decides the order of the returned array.
     */
    private static Set<String>  checkedList    = new HashSet<String>();

    private ImageLoader       imageLoader      = null;
    private DisplayImageOptions options        = null;
    private Button             confirmButton   = null;
    private GridView          mGridview        = null;
    private DisplayMetrics   outMetrics       = null;
    private boolean             canPreview      = false;        //是否可预览
    
    /**
     * Flipped by the picture mode radio button and kept only in this activity; it is not put into
     * the result.
     */
    private boolean				isOriginalMode = false;//原图模式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*初始化图片加载器设置*/
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(getApplicationContext());
        // Initialises the shared singleton that PreviewGalleryActivity later uses without calling
        // init, so the preview relies on this having run first.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
        /*获取请求参数*/
        Intent intent = getIntent();
        // Without an intent the defaults stay: maxNumber as already set (9 initially) and no
        // preview.
        if(intent != null) {
            /*设置最大可选数*/
            setMaxNumber(intent.getIntExtra(KEY_MAX_NUMBER, 9));
            /*设置是否可以预览*/
            setCanPreview(intent.getBooleanExtra(KEY_PREVIEW,false));
        }
        
        // The screen width is read once here and later used by getView to size each thumbnail.
        outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(),"multi_image_grid"));
        // initData must run before initGallery, because the adapter's count and items come
        // straight from allImagePaths.
        initData();
        initGallery();
        
        confirmButton = (Button)findViewById(ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn"));
        confirmButton.setText(getFormatTip());
        confirmButton.setOnClickListener(this);
        findViewById(ResourceUtil.getId(getApplicationContext(), "pictureModeRadio")).setOnClickListener(this);
        findViewById(ResourceUtil.getId(getApplicationContext(), "returnBackBtn")).setOnClickListener(this);
    }

    private void initData(){
        String[] projection = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID
        };
        // Asks for the file path (DATA) and id of every external image, sorted by DATE_TAKEN
        // descending so the newest photos come first.
        Cursor cursor = getApplicationContext().getContentResolver().query( 
        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        		projection, null, null, MediaStore.Images.Media.DATE_TAKEN+" DESC"); 
        // Paths are appended to the static list rather than replacing it; only onDestroy empties
        // it.
        for(int i=0;i<cursor.getCount();i++){
            cursor.moveToPosition(i); 
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA); 
            allImagePaths.add(cursor.getString(dataIndex));
        }
        cursor.close();
    }
    
    private void initGallery(){
        // Memory caching is off for grid thumbnails, and the same placeholder drawable is used for
        // empty, loading and failed images.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .showImageOnLoading(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .showImageOnFail(ResourceUtil.getDrawableId(getApplicationContext(), "mis_default_error"))
        .cacheInMemory(false)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();
        
        mGridview = (GridView)findViewById(ResourceUtil.getId(getApplicationContext(), "imageSelectGridView"));
        ImageAdapter adapter = new ImageAdapter(this);
        mGridview.setAdapter(adapter);
        
    }
    

    @Override
    protected void onStop() {
        // This drops cached bitmaps while the grid is not visible.
        imageLoader.clearMemoryCache();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        // Stops pending loads and empties the shared path list and selection, so the next launch
        // rescans and starts with nothing selected.
        imageLoader.stop();
        allImagePaths.clear();
        checkedList.clear();
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back drops the selection and finishes without setResult, so the caller gets the default
        // canceled result.
        if(id == ResourceUtil.getId(getApplicationContext(), "returnBackBtn")){
            checkedList.clear();
            finish();
        }else if(id == ResourceUtil.getId(getApplicationContext(), "selectConfirmBtn")){
            finishSelect();
        }else if (id == ResourceUtil.getId(getApplicationContext(), "pictureModeRadio")) {
			// A RadioButton cannot be unchecked by clicking, so its state is forced from the
			// stored flag; a second click sets it to false, giving an on/off toggle.
			RadioButton radioButton = (RadioButton) v;
			radioButton.setChecked(!isOriginalMode);
			isOriginalMode = radioButton.isChecked();
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_DONE means the user confirmed in the preview, so the shared selection is returned
        // from here; on RESULT_CANCEL the preview may still have changed the set, so the counter
        // and grid checkboxes are redrawn.
        if(PreviewGalleryActivity.REQUEST_PREVIEW == requestCode && PreviewGalleryActivity.RESULT_DONE == resultCode){
            finishSelect();
        }else if(PreviewGalleryActivity.REQUEST_PREVIEW == requestCode && resultCode == PreviewGalleryActivity.RESULT_CANCEL){
            confirmButton.setText(getFormatTip());
            mGridview.invalidateViews();
        }
    }

    private void finishSelect(){
        // With nothing selected a toast is shown and the activity stays open.
        if(checkedList.isEmpty()){
            Toast.makeText(getApplicationContext(), "请至少选择一张图片", Toast.LENGTH_SHORT).show();
        }else{
            Intent data = new Intent();
            data.putExtra(KEY_RESULT, checkedList.toArray(new String[0]));
            setResult(RESULT_CODE,data);
            // The set is cleared only after it was copied into the array above.
            checkedList.clear();
            finish();
        }
    }

    public boolean isCanPreview() {
        return canPreview;
    }
    protected void setCanPreview(boolean canPreview) {
        this.canPreview = canPreview;
    }

    public static int getMaxNumber() {
        return maxNumber;
    }
    /**
     * Static, so the new limit also applies to the preview and to later launches.
     */
    protected static void setMaxNumber(int maxNumber) {
        ImageSelectActivity.maxNumber = maxNumber;
    }

    public static List<String> getAllImagePaths() {
        return allImagePaths;
    }

    public static Set<String> getCheckedList() {
        return checkedList;
    }
    /**
     * Replaces the shared set object; a reference taken earlier through getCheckedList would no
     * longer see changes.
     */
    protected static void setCheckedList(Set<String> checkedList) {
        ImageSelectActivity.checkedList = checkedList;
    }

    /**
     * With 2 images selected and a maximum of 9 this yields "确定(2/9)".
     */
    protected static String getFormatTip(){
        return MessageFormat.format("确定({0}/{1})", checkedList.size(),getMaxNumber());
    }
    
    /**
     * Adapter over the static path list; one instance of it serves as the checked-change listener
     * for every cell's checkbox.
     */
    class ImageAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
        LayoutInflater mInflater ;
        ImageLoadingListener loaderListener = null;
        public ImageAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            loaderListener = new SimpleImageLoadingListener();
        }
        public int getCount(){
            return allImagePaths.size();
        }
        public Object getItem(int position){
            return allImagePaths.get(position);
        }
        public long getItemId(int position){
            return position;
        }
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView ;
            CheckBox checkBox;
            // Recycled cells reuse convertView, so the tag, image, click listener and checked
            // state are all set again below for the new position.
            if (convertView == null) {
                convertView = mInflater.inflate(ResourceUtil.getLayoutId(getApplicationContext(),"multi_image_item"), null);
            }
            imageView = (ImageView)convertView.findViewById(ResourceUtil.getId(getApplicationContext(), "imageSelectThumb"));
            // The position is stored in the tag so the preview click handler knows which page to
            // open.
            imageView.setTag(position);
            // For example a 1080 px wide screen gives 1080/3-10 = 350 px.
            imageView.getLayoutParams().height = (outMetrics.widthPixels/3-10);
            String imgPath = allImagePaths.get(position);
            imageLoader.displayImage("file://"+imgPath, imageView, options, loaderListener);
            
            if(canPreview){
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), PreviewGalleryActivity.class);
                        // The preview opens at this grid position and indexes the same static
                        // list.
                        intent.putExtra("currentPosition", Integer.valueOf(v.getTag().toString()));
                        startActivityForResult(intent,PreviewGalleryActivity.REQUEST_PREVIEW);
                    }
                });
            }
            
            checkBox = (CheckBox)convertView.findViewById(ResourceUtil.getId(getApplicationContext(), "isSelectedRadio"));
            checkBox.setTag(imgPath);
            // On a recycled cell the listener from its previous binding is still attached, so this
            // call can fire onCheckedChanged with the new tag; since the state matches membership,
            // the handler either returns early or removes an absent path.
            checkBox.setChecked(checkedList.contains(imgPath));
            checkBox.setOnCheckedChangeListener(this);
            return convertView;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(!isChecked){
                checkedList.remove(buttonView.getTag().toString());
            }else{
                // Guards against re-adding when setChecked(true) above fires for a path already
                // selected.
                if(checkedList.contains(buttonView.getTag())){
                    return;
                }
                /*判断已选择张数是否超过最大可选值*/
                if(checkedList.size() > getMaxNumber() -1){
                    // This re-enters onCheckedChanged with isChecked false, which removes a path
                    // that is not in the set and refreshes the counter.
                    buttonView.setChecked(false);
                    Toast.makeText(getApplicationContext(), "超过了最大可选张数", Toast.LENGTH_SHORT).show();
                    return;
                }
                checkedList.add(buttonView.getTag().toString());
            }
            confirmButton.setText(getFormatTip());
        }

    }
    
}
