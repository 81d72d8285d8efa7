/*
 * Shows an image from the model's properties in an EmpImageView. creatUi builds the view with
 * FIT_XY scaling. render then reads the cacheable flag and applies circle clip, placeholder and
 * error images, source, scaling and tint, in that order, so the tint acts on whatever drawable the
 * view holds right after the source step. setSrc picks a loader from the source string: inline
 * base64, GIF through ImageLoader, SVG through Sharp after an asset copy into a data directory
 * when needed, and anything else through the shared image cache. The class can also crop a bitmap
 * to a circle and save the shown bitmap to the media store.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpImageView;
import com.peldelia.emp.client.manager.AppManager;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Assets;
import com.peldelia.emp.client.uitl.FileUtil;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.L;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.emp.client.uitl.imageloader.ImageLoader;
import com.peldelia.emp.client.uitl.sharp.Sharp;
import com.peldelia.emp.client.uitl.sharp.SharpDrawable;
import com.peldelia.emp.client.uitl.sharp.SharpPicture;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class NativeImage extends BaseWidgetModel implements Serializable{

    private static final long serialVersionUID = 1L;
    private EmpImageView imageView;
    /**
     * Passed as the cache flag to every loadImage call; it keeps its true default unless render
     * finds a cacheable property.
     */
    private boolean isCache = true;//缓存，默认true

    public NativeImage(BaseActivity context) {
        super(context);
        setType("emp-image");
    }

    @Override
    public void creatUi() {
        EmpImageView niv = new EmpImageView(context,this);
        setNativeWidget(niv);
        imageView = (EmpImageView) getNativeWidget();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void render() {
        super.render();
        // Boolean.parseBoolean ignores case, so "TRUE" enables caching, while any other present
        // value, "yes" included, turns it off.
        String str = getProperty("cacheable");
        if(str != null){
            isCache = Boolean.parseBoolean(getProperty("cacheable"));
        }
        setCircleClip(getProperty("circleClip"));
        setPreLoadImg(getProperty("preLoadImg"));
        setLoadErrorImg(getProperty("loadErrorImg"));
        setSrc(getProperty("src"));
        setScalable(getProperty("scalable"));
        setTintColor(getFinalProperty("tintColor"));
    }

    /**
     * Only the exact string "true" enables scaling, and the view then registers itself as its own
     * touch listener; any other value only clears the scalable flag.
     */
    public void setScalable(String scalable){
        boolean isScalable = false;
        if("true".equals(scalable)){
            isScalable = true;
            imageView.setOnTouchListener(imageView);
        }
        imageView.setScalable(isScalable);
    }

    /**
     * The source is set before the base value so that getValue, which reads the src property back,
     * already matches the new value.
     */
    public void setValue(String value) {
        this.setSrc(value);
        super.setValue(value);
    }

    public String getValue(){
        return this.getSrc();
    }

    public String getSrc() {
        return getProperty("src");
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not an image, so bad input
     * leaves the view with a null bitmap; the view is marked as not a network image either way.
     */
    public void setBase64Image(String imageBase64){
        byte[] bitmapArray;
        bitmapArray = Base64.decode(imageBase64, Base64.DEFAULT);
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray,
                0, bitmapArray.length);
        imageView.setNetImage(false);
        imageView.setImageBitmap(bitmap);
    }

    public void setSrc(String src){
        // A null or empty source passes an empty URL to the cache loader and returns early,
        // leaving the src property as it was.
        if(src==null || "".equals(src)){
            ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), "",1, isCache,false);
            return;
        }
        String preSrc = src;
        String scaleType = "";
        boolean isHasCustomBack = true;
        // A string containing "{" is parsed as JSON carrying its own src and scaleType, e.g.
        // {"src":"a.png","scaleType":"fitCenter"} gives src a.png with FIT_CENTER, and it marks
        // the view for setWidthAndHeight at the end.
        if(src.indexOf("{")>=0){
            JSONObject srcJson = JSONObject.parseObject(src);
            scaleType = srcJson.getString("scaleType");
            src = srcJson.getString("src");
            preSrc = src;
            isHasCustomBack = false;
        }else {
            scaleType = getProperty("scaleType");
        }
        // Only "fitCenter" and "fitCenterCrop" are recognised (the latter maps to CENTER_CROP);
        // null or any other value falls back to FIT_XY.
        if("fitCenter".equals(scaleType)){
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }else if("fitCenterCrop".equals(scaleType)){
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if(src.startsWith("base64://")){
            setBase64Image(src.substring(9));
        }else if (src.endsWith("gif")) {
            if (!src.startsWith("http")) {
                src = ResourceManager.getResourcePathFormRes(src);
                if(!FileUtil.isFileExist(src)){
                    src = ResourceManager.convertToAssetPath(src).replace("assets://","file:///android_asset/");
                }
            }
            L.e("gif图转换后:" + src);
            EmpImageView nativeView = (EmpImageView) getNativeWidget();
            nativeView.setNetImage(src.startsWith("http"));
            ImageLoader.with(context).url(src).asGif().into(nativeView);
        }else if(src.endsWith("SVG") || src.endsWith("svg") ){
            src = ResourceManager.getResourcePathFormRes(src);
            if(!FileUtil.isFileExist(src)){
                src = ResourceManager.convertToAssetPath(src);
                String  tempPath = src.replace("assets://", "");
                src = getSvgInDataPath(tempPath);
                try {
                    if(!FileUtil.isFileExist(src)){
                        Assets.assetsFileToDataSpace(context,tempPath,src);
                    }
                } catch (IOException e) {
                  e.printStackTrace();
                    Log.e("svg","加载svg出错"+e.toString());
                    ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), "",1, isCache,false);
                    setProperty("src",preSrc);
                    return;
                }

            }

            // The picture callback may run after this method has returned, so the src property can
            // be updated before the SVG drawable is on screen.
            Sharp.loadFile(new File(src))
                    .getSharpPicture(new Sharp.PictureCallback()
                    {
                        @Override
                        public void onPictureReady(SharpPicture picture)
                        {
                            SharpDrawable drawable = picture.getDrawable();
                            EmpImageView nativeImageView = (EmpImageView)getNativeWidget();
                            nativeImageView.setNetImage(false);
                             nativeImageView.setImageDrawable(drawable);
                        }
                    });

        } else {
            // The two branches differ only in the last loadImage argument, which is taken from
            // getSelfDeal().
            if(getSelfDeal()){
                ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), src,1,isCache,true);
            }else {
                ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), src,1,isCache,false);
            }
        }
        if (!isHasCustomBack) {
            this.imageView.setWidthAndHeight();
        }
        // preSrc is stored rather than the resolved path: the inner src for JSON input, or the
        // caller's original string otherwise.
        setProperty("src",preSrc);
    }

    /**
     * Rebuilds an asset path under the SVG directory for the current app. With app id A1,
     * "systemTemplate/apps/A1/res/skins/default/icons/a.svg" loses its skin prefix to
     * "/icons/a.svg", giving svgDir + "A1/icons/" + "a.svg". The directory is created if it is
     * missing.
     */
    private String getSvgInDataPath(String src) {
        String pathInItegrateData = src.replace("systemTemplate/apps/" + AppManager.getCurrentAppId() + File.separator + "res/skins/default", "");
        File file = new File(pathInItegrateData);

        String fileName = file.getName();

        String fileInItegrateDataDirPath = pathInItegrateData.replace(fileName, "");
        String tempPath = ResourceManager.getSvgDir() + AppManager.getCurrentAppId() + fileInItegrateDataDirPath;
        if (!FileUtil.isFileExist(tempPath)) {
            FileUtil.creatDir(tempPath);
        }
        return tempPath + file.getName();
    }

    /**
     * A non-empty value is read as a local bitmap through the image cache; otherwise the app
     * drawable named "preload" becomes the placeholder.
     */
    public void setPreLoadImg(String preLoadImg) {
        if(preLoadImg != null && !"".equals(preLoadImg)){
            Bitmap bitmap = ImageUtil.getIImageCache().getBitmapFromLocal(preLoadImg, context, true);
            imageView.setmDefautlImageBitmap(bitmap);
        }else{
            int defaultId = ResourceUtil.getDrawableId(context, "preload");
            imageView.setDefaultImageResId(defaultId);
        }
    }

    public void setCircleClip(String circleClip){
        if("true".equals(circleClip)){
            imageView.setCircleClip(true);
        }else{
            imageView.setCircleClip(false);
        }
    }

    /**
     * With no error image given, the same "preload" drawable used for placeholders is shown on
     * load failure.
     */
    public void setLoadErrorImg(String loadErrorImg) {
        if(loadErrorImg != null && !"".equals(loadErrorImg)){
            Bitmap bitmap = ImageUtil.getIImageCache().getBitmapFromLocal(loadErrorImg, context, true);
            imageView.setmErrorlImageBitmap(bitmap);
        }else{
            int defaultErrorId = ResourceUtil.getDrawableId(context, "preload");
            imageView.setErrorImageResId(defaultErrorId);
        }
    }

    @Override
    public void setOpacity(String opacity){
        if(opacity == null){
            return;
        }
        // The 0–1 opacity is scaled to ImageView's 0–255 alpha, with truncation: 0.5 gives 127. A
        // non-numeric string throws NumberFormatException.
        float opacityValue = Float.parseFloat(opacity);
        int alpha = (int) (opacityValue*255);
        if(getNativeWidget() instanceof ImageView){
            ImageView imageView = (ImageView) getNativeWidget();
            imageView.setAlpha(alpha);
        }
    }

    /**
     * Crops the centred square of the shorter side and masks it to a circle. For 200x100: roundPx
     * 50, clip 50, source rect 50..150 by 0..100, output 100x100. Odd sizes truncate, so a width
     * of 101 gives a radius of 50.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);// 设置画笔无锯齿
        // The fully transparent fill leaves every pixel outside the circle clear, since SRC_IN
        // below only draws where the rounded rect already put pixels.
        canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was painted, which makes the crop
        // round.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * The drawing cache is used first; if it is null and the drawable is a BitmapDrawable, its
     * bitmap is used instead. Returns the string "true" only when insertImage gives back a
     * non-blank URI.
     */
    public String saveIntoAlbum(){
        ImageView imageView = (ImageView)getNativeWidget();
        ContentResolver cr = getContext().getContentResolver();
        Bitmap bitmap = imageView.getDrawingCache();
        if(bitmap == null){
            if(BitmapDrawable.class.isAssignableFrom(imageView.getDrawable().getClass())){
                bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            }
        }
        String result = MediaStore.Images.Media.insertImage(cr,bitmap,"","");
        if(result==null || result.trim().equals("")){
            return "false";
        }else {
            return "true";
        }
    }

    /**
     * 设置tintColor
     * @param tintColor
     */
    public void setTintColor(String tintColor) {
        // Tinting a fresh copy from the drawable's constant state keeps the tint off other
        // drawables that share that state. mutate() does the same when no constant state exists.
        // An empty colour leaves the image untouched.
        if (!Tools.isStrEmpty(tintColor)) {
            Drawable originDrawable = imageView.getDrawable();
            Drawable.ConstantState constantState = originDrawable.getConstantState();

            Drawable drawable;
            if (constantState != null) {
                drawable = constantState.newDrawable();
            } else {
                drawable = originDrawable;
            }

            drawable = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(drawable, Tools.parseColor(tintColor));

            imageView.setImageDrawable(drawable);
        }
    }
}
