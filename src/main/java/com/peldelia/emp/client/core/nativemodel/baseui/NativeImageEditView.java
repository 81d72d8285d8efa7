package com.peldelia.emp.client.core.nativemodel.baseui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativemodel.baseui.imageEdit.DoodleView;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Tools;
import com.peldelia.mobile.client.drawpicture.js.photosdk.utils.FileUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NativeImageEditView extends BaseWidgetModel implements Serializable {

    private DoodleView imageView;
    private int width, height;

    public NativeImageEditView(BaseActivity context) {
        super(context);
        setType("emp-imageEditView");
    }
    private String defaultSrc = "sd://asd.jpg";
    @Override
    public void render() {
        // A new view per render means strokes and settings held by an earlier view are not carried
        // over.
        imageView = new DoodleView(getContext());
        setLineColor(getProperty("lineColor"));
        setImage(getProperty("src"));
        setLineWidth(getProperty("lineWidth"));

        setNativeWidget(imageView);
        super.render();
    }

    public void setLineWidth(String widthValue){
        if(Tools.isStrEmpty(widthValue)){
            return;
        }
        // The width is stored straight into the view's public paint field; a non-integer string
        // throws NumberFormatException.
        int lineWidth = Integer.parseInt(widthValue);
        imageView.mPaintWidth = lineWidth;
    }
    public void undo(String value){
        // When revertPath reports zero or fewer paths, a toast tells the user there is nothing
        // more to undo.
        int size = imageView.revertPath();
        if(size<=0){
            Toast.makeText(context, "不能在撤销了", Toast.LENGTH_SHORT).show();
        }
    }
    public void setLineColor(String color){
        if(Tools.isStrEmpty(color)){
            return;
        }
        imageView.mPaintColor = Tools.parseColor(color);
    }

    public void setImage(String src){
        if(Tools.isStrEmpty(src)){
            return;
        }

        WindowManager wm = (WindowManager) this
                .getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // 只读取图片的原始尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.replace("sd://", ResourceManager.getSdcarDir()), options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        //从原图中取样区域,缩放比例（缩小显示的倍数）
        int scaleX = imageWidth / width;
        int scaleY = imageHeight / height;
        int scale = 0;
        if (scaleX > scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;

        //压缩图片
        Bitmap bitmap = BitmapFactory.decodeFile(src.replace("sd://", ResourceManager.getSdcarDir()), options);

        // The decoded bitmap becomes the doodle base, with editing on and doodle mode selected.
        imageView.setOriginBitmap(bitmap);
        imageView.setEditable(true);
        imageView.setMode(DoodleView.MODE.DOODLE_MODE);

        setNativeWidget(imageView);
    }

    public String save() {
        Bitmap doodleBitmap = imageView.getOriginBitmap();
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
        Date now = new Date();
        // The name combines a yy-MM-dd-HH-mm-ss stamp with epoch milliseconds, so two saves in the
        // same second still get different file names.
        String rec = Environment.getExternalStorageDirectory() + "/DCIM/EMP/draw" + "-" + formatter.format(now) + "-" + now.getTime() + ".png";
        FileUtils.writeImage(doodleBitmap, rec, 100);
        return rec;
    }
}
