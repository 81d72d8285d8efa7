/*
 * Turns an image into a floating button that can be dragged and then snaps to a side edge. creatUi
 * builds the EmpImageView and installs a touch listener. While a finger is down, the listener
 * moves the view inside its parent, kept within the parent's bounds. On release after a drag, the
 * listener either leaves the view where it is and reports "none", or passes control to
 * moveNearEdge. moveNearEdge picks the left or right edge, reports that side through the
 * "setTouchEndCallback" event, then animates the view there while isMove blocks touches. render
 * reads the widget properties into the image setters, so creatUi must run first because every
 * setter uses imageView.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

import android.animation.Animator;
import android.animation.ValueAnimator;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.graphics.drawable.DrawableCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.NetworkImageView;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.core.nativeui.EmpImageView;
import com.peldelia.emp.client.uitl.ImageUtil;
import com.peldelia.emp.client.uitl.ResourceUtil;
import com.peldelia.emp.client.uitl.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public class NativeFlyme extends BaseWidgetModel implements Serializable {
    private EmpImageView imageView;
    /* 是否使用缓存 */
    private boolean isCache = true;
    /**
     * Raw screen position of the down event, used only to tell a tap from a drag.
     */
    private int mStartX;
    private int mStartY;
    /**
     * Raw position of the previous event, so each move shifts the view by the step since then, not
     * by the whole gesture.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Becomes true once the pointer is more than 5 px from the down point in either axis; the
     * listener returns it.
     */
    private boolean mTouchResult = false;
    /**
     * Set only by setSuspendingLocation, which ignores empty values; read on release to choose the
     * snap side.
     */
    private String location;
    /**
     * Set to 0 in creatUi, so the drag keeps the view's top at least 2 px below the parent's top.
     */
    private int mStatusBarHeight;

    private boolean state;
    /**
     * Static, so it is shared by every instance: it is true from a down until that gesture's up or
     * cancel finishes.
     */
    public static boolean scroll;
    private int mScreenWidth;
    private int mScreenHeight;

    public NativeFlyme(BaseActivity context) {
        super(context);
        this.setType("emp-suspendingView");
    }

    @Override
    public void creatUi() {
        setNativeWidget(new EmpImageView(context, this));
        imageView = (EmpImageView) getNativeWidget();
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mStatusBarHeight = 0;
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the snap animation runs, returning false leaves events to the view itself,
                // so a drag cannot fight the animator over the position.
                if(NativeFlyme.this.isMove) return false;
                int action = event.getAction();
                int screenX = (int) event.getRawX();
                int screenY = (int) event.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        scroll = true;
                        mTouchResult = false;
                        mStartX = mLastX = (int) event.getRawX();
                        mStartY = mLastY = (int) event.getRawY();
                        // A clickable view takes the down itself, so it turns pressed and a tap
                        // clicks; otherwise the down is kept here so the drag still arrives.
                        return !v.isClickable();
                    case MotionEvent.ACTION_MOVE:
                        // 该view的父view
                        View mParentView = (View) imageView.getParent();
                        // 手指移动时的坐标相对上一次偏移的距离
                        int diffX2 = (int) event.getRawX() - mLastX;
                        int diffY2 = (int) event.getRawY() - mLastY;
                        // 下一次resetLayout时left坐标在其父view内部相对左端的距离
                        // (也可以理解为要偏移的距离+该view在最开始时相对父view左端的初始位置)
                        int nextL2 = v.getLeft() + diffX2;
                        int nextT2 = 0;
                        int nextR2 = 0;
                        int nextB2 = 0;
                        if (nextL2 < 0) {
                            // 不允许出现左端出界的现象
                            nextL2 = 0;
                        }
                        nextR2 = nextL2 + v.getWidth();
                        if (nextR2 > mParentView.getWidth()) {
                            // 不允许出现右端出界的现象
                            nextR2 = mParentView.getWidth();
                            nextL2 = nextR2 - v.getWidth();
                        }
                        nextT2 = v.getTop() + diffY2;
                        if (nextT2 < mStatusBarHeight + 2) {
                            // 不允许出现上端出界的现象
                            nextT2 = mStatusBarHeight + 2;
                        }
                        nextB2 = nextT2 + v.getHeight();
                        if (nextB2 > mParentView.getHeight()) {
                            // 不允许出现下端出界的现象
                            nextB2 = mParentView.getHeight();
                            nextT2 = nextB2 - v.getHeight();
                        }
                        // layout() moves the view at once, but the next layout pass would put it
                        // back, which is why the release branch writes matching layout params.
                        v.layout(nextL2, nextT2, nextR2, nextB2);
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                        // The distance is measured from the down point, not from the last move, so
                        // a drag that returns near its start counts as a tap again. Example: start
                        // 100, now 104 gives a tap; now 106 gives a drag.
                        if (Math.abs(mStartX - screenX) <= 5 && Math.abs(mStartY - screenY) <= 5)
                            mTouchResult = false;
                        else
                            mTouchResult = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A tap is left to the view's own click; only a drag is placed and snapped.
                        if (!mTouchResult) {
                            NativeFlyme.scroll = false;
                            break;
                        }
                        // Keeps the dropped position in params for the parent's kind: margins for
                        // a LinearLayout, x and y for the other case.
                        if (((View) v.getParent()) instanceof LinearLayout) {
                            v.setLayoutParams(createLinearLayoutParams(imageView.getLeft(), imageView.getTop(), imageView.getRight(),
                                    imageView.getBottom()));
                        } else {
                            v.setLayoutParams(createAbsoluteLayoutParams(imageView.getWidth(), imageView.getHeight(), imageView.getLeft(),
                                    imageView.getTop()));
                        }
                        float x = event.getRawX();
                        float y = event.getRawY();
                        float oriLeft = imageView.getTop();
                        // Snap side in order of precedence: the location field, then the
                        // suspendingLocation property, then "auto". An unknown location value maps
                        // to "", which is not null, so it snaps to the nearer edge just as "auto"
                        // does.
                        String property = getLocation(location);
                        String finalProperty = getFinalProperty("suspendingLocation");
                        if (finalProperty == null) {
                            finalProperty = "";
                        }
                        if (finalProperty != null) {
                            if ((property == null)) {
                                property = finalProperty;
                            }
                        }
                        if ((property == null) && (finalProperty == null)) {
                            property = "auto";
                        } else if (!(finalProperty.equals("")) && (property == null)) {
                            property = finalProperty;
                        }
                        if ((finalProperty == "") && (property == null)) {
                            property = "auto";
                        } else if (!(finalProperty == "") && (property == null)) {
                            property = finalProperty;
                        }
                        // With "none" the view stays where it was dropped and only the callback
                        // fires.
                        if (property.equals("none")) {
                            list.clear();
                            list.add("none");
                            EventManager.callBack(getContext(), getModelId() + "setTouchEndCallback",
                                    EventManager.getArgs(list.get(0).toString()));
                        } else {
                            moveNearEdge(oriLeft, property);
                        }
                        NativeFlyme.scroll = false;

                        break;
                }
                // True after a drag, so the view's own handler never sees that up and no click
                // follows; after a tap it returns false and the click goes through.
                return mTouchResult;
            }
        });

    }

    /**
     * Maps null or empty to null, the four known keywords to themselves, and any other text to "".
     */
    private String getLocation(String property) {
        if (property == null || property.equals("")) {
            return null;
        } else if (property.equals("auto")) {
            return "auto";
        } else if (property.equals("left")) {
            return "left";
        } else if (property.equals("right")) {
            return "right";
        } else if (property.equals("none")) {
            return "none";
        } else {
            return "";
        }
    }

    /**
     * Chooses a target left coordinate, reports the side, then animates there. The side is the
     * nearer one by center: with a parent 400 wide and a view 100 wide, left 150 puts the center
     * at 200 and picks left (destination 0), while left 160 picks right (destination 300). An
     * explicit "left" or "right" overrides this.
     */
    private void moveNearEdge(float oriLeft, final String location) {
        // The same list carries the "none" argument, so it is cleared before the side is added.
        if (list != null) {
            list.clear();
        }
        int viewLeft = imageView.getLeft();
        View parent = (View) imageView.getParent();
        int des = 0;
        if (viewLeft > parent.getWidth() / 2 && viewLeft < parent.getWidth() / 2)
            return;
        if (imageView.getWidth() / 2 + viewLeft <= parent.getWidth() / 2) {
            des = 0;
            list.add("left");
        } else {
            des = parent.getWidth() - imageView.getWidth();
            list.add("right");
        }

        if (location.equals("left")) {
            list.clear();
            list.add("left");
            des = 0;
        } else if (location.equals("right")) {
            list.clear();
            list.add("right");
            des = parent.getWidth() - imageView.getWidth();
        }
        // The callback fires before any movement, even when the view already sits at the
        // destination and the method returns without animating.
        EventManager.callBack(getContext(), getModelId() + "setTouchEndCallback",
                EventManager.getArgs(list.get(0).toString()));
        if (viewLeft == des)
            return;

        // Animates only the horizontal position over 200 ms from the current left to the edge; the
        // top is kept on every frame.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(viewLeft, des);
        valueAnimator.setDuration(200);
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rewrites the layout params rather than calling layout(), so the
                // position survives later layout passes.
                int curAniX = (Integer) animation.getAnimatedValue();
                if (((View) imageView.getParent()) instanceof LinearLayout) {
                    imageView.setLayoutParams(createLinearLayoutParams(curAniX, imageView.getTop(), imageView.getRight(), imageView.getBottom()));
                } else {
                    imageView.setLayoutParams(createAbsoluteLayoutParams(imageView.getWidth(), imageView.getHeight(), curAniX, imageView.getTop()));
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // isMove makes the touch listener ignore input until the animation ends or is
                // cancelled.
                isMove = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isMove = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isMove = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Keeps the view's current size; the four arguments become the left, top, right and bottom
     * margins in that order.
     */
    private LinearLayout.LayoutParams createLinearLayoutParams(int x, int y, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getWidth(), imageView.getHeight());
        layoutParams.setMargins(x, y, width, height);
        return layoutParams;
    }

    /**
     * AbsoluteLayout places the child directly at x, y with the given size.
     */
    private AbsoluteLayout.LayoutParams createAbsoluteLayoutParams(int width, int height, int x, int y) {
        return new AbsoluteLayout.LayoutParams(width, height, x, y);
    }

    @Override
    public void render() {
        super.render();

        // isCache is set here before setSrc reads it when it starts the load.
        if (getProperty("cacheable") != null) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text
            // turns caching off.
            this.isCache = Boolean.parseBoolean(getProperty("cacheable")); // 默认是使用缓存的
        }
        this.setCircleClip(getProperty("circleClip"));
        this.setPreLoadImg(getProperty("preLoadImg"));
        this.setLoadErrorImg(getProperty("loadErrorImg"));
        this.setSrc(getProperty("src"));
        this.setScalable(getProperty("scalable"));
        // Tints whatever drawable the view holds when this runs, so it comes after setSrc.
        this.setTintColor(getFinalProperty("tintColor"));
        this.setSuspendingLocation(getFinalProperty("location"));
    }

    /**
     * "true" swaps the drag listener for the image view's own listener, which turns off dragging
     * and snapping; other values leave the drag listener in place.
     */
    public void setScalable(String scalable) {
        boolean needScale = false;
        if ("true".equals(scalable)) {
            needScale = true;
            imageView.setOnTouchListener(imageView);
        }
        imageView.setScalable(needScale);
    }

    @Override
    public void setValue(String value) {
        this.setSrc(value);
        super.setValue(value);
    }

    @Override
    public String getValue() {
        return getSrc();
    }

    public String getSrc() {
        return getProperty("src");
    }


    // 设置图片
    public void setBase64Image(String base64) {
        // Decodes the payload with Base64.DEFAULT and sets the bitmap directly; marking it as not
        // a network image means the network loader is not used.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageView.setNetImage(false);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Accepts a plain path or a JSON object with src and scaleType. Example:
     * {"src":"a.png","scaleType":"fitCenter"} gives FIT_CENTER and then sizes the view from the
     * image. A plain path takes scaleType from the property, and any value other than "fitCenter"
     * gives FIT_XY.
     */
    public void setSrc(String path) {
        boolean useGlobalScaleType = true;
        String scaleType = null;
        if (path == null || "".equals(path)) {
            ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), "", 1, isCache, false); // 图片路径
            // 为空，使用默认的图片
        } else {
            // Any "{" in the text makes it go through the JSON parser.
            if (path.indexOf("{") >= 0) {
                useGlobalScaleType = false;
                JSONObject json = JSONObject.parseObject(path);
                path = json.getString("src");
                scaleType = json.getString("scaleType");
            } else {
                scaleType = getProperty("scaleType");
            }
            if ("fitCenter".equals(scaleType)) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY); // 默认填满
            }
            // 如果图片是 base64 字符串，则执行 base64 加载
            if (path.startsWith("base64://")) {
                String base64 = path.substring(9);
                setBase64Image(base64);
            } else {
                ImageUtil.getIImageCache().loadImage((NetworkImageView) getNativeWidget(), path, 1, isCache, false); // 图片路径
            }
            if (!useGlobalScaleType) { // fitCenter 模式下，使用图片的宽高
                imageView.setWidthAndHeight();
            }
            // Stores the resolved path, with any JSON wrapper already removed, so getValue returns
            // the image path itself; the empty-path branch leaves the property unchanged.
            setProperty("src", path);
        }
    }

    public void setPreLoadImg(String path) {
        if (path == null || "".equals(path)) {
            // With no placeholder given, the drawable resource named "preload" is shown while the
            // image loads.
            imageView.setDefaultImageResId(ResourceUtil.getDrawableId(context, "preload")); // 没有设置加载时显示的图片，显示默认的
        } else {
            imageView.setmDefautlImageBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(path, context, true)); // 加载时显示的图片
        }
    }

    public void setCircleClip(String circleClip) {
        if ("true".equals(circleClip)) {
            imageView.setCircleClip(true);
        } else {
            imageView.setCircleClip(false);
        }
    }

    public void setLoadErrorImg(String path) {
        if (path == null || "".equals(path)) {
            // The error image uses the same "preload" resource as the placeholder when none is
            // set.
            imageView.setErrorImageResId(ResourceUtil.getDrawableId(context, "preload")); // 加载失败的图片
        } else {
            imageView.setmErrorlImageBitmap(ImageUtil.getIImageCache().getBitmapFromLocal(path, context, true)); // 加载失败的图片
        }
    }

    @Override
    public void setOpacity(String opacity) {
        if (opacity == null) {
            return;
        }
        // Opacity is a fraction from 0 to 1, scaled to 0–255 and truncated: "0.5" gives 127.
        int alpha = (int) (Float.parseFloat(opacity) * 255);
        if (this.getNativeWidget() instanceof ImageView) {
            ((ImageView) this.getNativeWidget()).setAlpha(alpha);
        }
    }

    /**
     * 转换图片成圆形
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops a centered square with a side equal to the shorter edge and keeps only its
        // inscribed circle. Example: 200×100 gives a clip of 50, a source rect from 50 to 150, and
        // a 100×100 output with radius 50.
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

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        // The circle is drawn first; SRC_IN then keeps bitmap pixels only where the circle is, so
        // the corners stay transparent.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }

    /**
     * Saves the displayed image to the device's image store and returns the string "true" or
     * "false" depending on whether a non-blank URI came back.
     */
    public String saveIntoAlbum() {
        ImageView imageView = (ImageView) this.getNativeWidget();
        ContentResolver cr = this.getContext().getContentResolver();
        String url = null;
        // Tries the view's drawing cache first; if that is null, it uses the bitmap inside a
        // BitmapDrawable.
        Bitmap bitmap = imageView.getDrawingCache();

        if (bitmap == null) {
            Drawable drawable = imageView.getDrawable();
            if (BitmapDrawable.class.isAssignableFrom(drawable.getClass())) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        }

        url = MediaStore.Images.Media.insertImage(cr, bitmap, "", "");
        if (url != null && !url.trim().equals("")) {
            return "true";
        } else {
            return "false";
        }
    }

    public void setTintColor(String tintColor) {
        if (Tools.isStrEmpty(tintColor)) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        Drawable.ConstantState constantState = drawable.getConstantState();
        // Tints a new copy made from the constant state, mutated, so other drawables that share
        // that state keep their colors.
        Drawable wrapDrawable = DrawableCompat.wrap(constantState != null ? constantState.newDrawable() : drawable).mutate();
        DrawableCompat.setTint(wrapDrawable, Tools.parseColor(tintColor));
        imageView.setImageDrawable(wrapDrawable);
    }

    /**
     * Empty values are ignored, so an earlier location stays in force.
     */
    public void setSuspendingLocation(String location) {
        if (Tools.isStrEmpty(location)) {
            return;
        }
        this.location = location;
    }

    /**
     * Holds the argument for the touch-end callback; only the first element is sent.
     */
    ArrayList<String> list = new ArrayList<String>();

    /**
     * True only while the snap animation runs; set and cleared by the animator's listener.
     */
    private boolean isMove = false;
}
