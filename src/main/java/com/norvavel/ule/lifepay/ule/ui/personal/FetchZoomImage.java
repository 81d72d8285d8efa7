/*
 * ImageView that the user drags with one finger and pinch-zooms with two, keeping the image
 * covering a fixed crop rectangle, then cuts that rectangle out of the bitmap. loadFetchPictureIMG
 * must set the rectangle first; until then its bounds are -1. setImageBitmap stores the bitmap and
 * the parent that fetchPic2Bitmap and the invalidation calls depend on. onTouchEvent switches the
 * mode held in mTouchType: moveImage re-lays out the view with its edges clamped to the rectangle,
 * and zoomImage grows or shrinks the frame evenly on all sides. fetchPic2Bitmap maps the rectangle
 * onto bitmap pixels and passes the crop to the listener.
 */
package com.norvavel.ule.lifepay.ule.ui.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * 继承ImageView(用以添加拖拽及截取当前图片)
 */
public class FetchZoomImage extends ImageView {

    public static final String IMAGESITE_KEY = "ImageValue";
    public static final String IMAGEFROMTYPE_KEY = "Picture_Type";
    public static final int TAKE_CAMERA = 1000; // 相机
    public static final int TAKE_ALBUM = 1001; // 本地相册
    //存储size大小 200
    public static final int PictureStand = 200;
    // 30kb
    public static final int LIMITPICSIZE = 30720;

    private static final int MaxZoom = 3;

    /**
     * zoom types of moving (移动，移动缩放)
     */
    public enum TOUCHTYPE {
        NONE, MOVE, ZOOM
    }

    ;

    /**
     * class defines of (positionType：坐标类型)
     */
    public enum POSITIONTYPE {
        WIDTH, HEIGHT
    }

    ;

    /**
     * mCurrentLength: length of the fetch area
     */
    private int mCurrentLength;

    private Bitmap mCurrentBitmap;

    private View mParent;

    /**
     * Distance between the two fingers at the last accepted zoom step; the ratio of the new
     * distance to this one gives the scale for each step.
     */
    private float beforeLength;

    /**
     * final fetch view position of relativity
     */
    private int mTop = -1;
    private int mLeft = -1;
    private int mWidth = -1;
    private int mHeight = -1;
    private int mRight = -1;
    private int mBottom = -1;

    private TOUCHTYPE mTouchType = TOUCHTYPE.NONE;

    /**
     * Set when a move is clamped or a zoom would uncover the rectangle; the next shrinking step
     * only clears it and does not resize.
     */
    private boolean isalignLine = false;

    /**
     * Screen size in pixels; zoomImage refuses to grow the view beyond three times this size.
     */
    private int minitwidth = 0;

    private int minitHeight = 0;

    private Context mContext;

    /**
     * final property define of canvanZoom and canvanMove
     */
    private int StartX;

    private int StartY;

    private float mDoubleW;

    private float mDoubleH;

    private onFetchBitmapEvent fetchListener;


    public FetchZoomImage(Context context) {
        super(context);
        initInfo();
    }

    public FetchZoomImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInfo();
    }

    public FetchZoomImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInfo();
    }

    /***
     * Load area of fetch picture
     */
    public void loadFetchPictureIMG(int top, int left, int width, int height,
                                    int right, int bottom) {
        this.mTop = top;
        this.mLeft = left;
        this.mWidth = width;
        this.mHeight = height;
        this.mRight = right;
        this.mBottom = bottom;
    }

    private void initInfo() {
        mContext = getContext();
        minitwidth = mContext.getResources().getDisplayMetrics().widthPixels;
        minitHeight = mContext.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:// the first touch Information
            {
                mTouchType = TOUCHTYPE.MOVE;
                StartX = (int) event.getRawX();
                StartY = (int) event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP:// end move picture
            {
                mTouchType = TOUCHTYPE.NONE;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchType == TOUCHTYPE.MOVE) {
                    moveImage(event);
                } else if (mTouchType == TOUCHTYPE.ZOOM) {
                    float afterFloat = getCurrentLength(event);
                    // Ignores fingers 10 px apart or closer, and ignores unchanged distances. For
                    // example, a distance going from 200 to 220 gives a scale of 1.1.
                    if (afterFloat > 10 && (afterFloat - beforeLength != 0)) {
                        zoomImage(afterFloat / beforeLength);
                        beforeLength = afterFloat;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                float length = getCurrentLength(event);
                // Zoom mode starts only when the two fingers are more than 10 px apart; otherwise
                // the previous mode stays.
                if (length > 10) {
                    mTouchType = TOUCHTYPE.ZOOM;
                    beforeLength = getCurrentLength(event);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                // Lifting any finger ends the gesture; the remaining finger does not drag again
                // until a new ACTION_DOWN.
                mTouchType = TOUCHTYPE.NONE;
                invalidate();
                break;
            }
        }
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    /**
     * 功能描述：获取当前选中两指的长度
     */
    private float getCurrentLength(MotionEvent event) {
        float length = 0;
        // With a single pointer the distance stays 0, which fails every check for more than 10.
        if (event.getPointerCount() > 1) {
            float currentX_1 = event.getX(0);
            float currentX_2 = event.getX(1);
            float currentY_1 = event.getY(0);
            float currentY_2 = event.getY(1);
            length = (float) Math.sqrt((Math.pow(currentX_1 - currentX_2, 2)
                    + Math.pow(currentY_1 - currentY_2, 2)));
        }
        return length;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mCurrentBitmap = bm;
        // The parent is captured here; if the view has no parent yet, the later invalidations are
        // skipped.
        mParent = (View) getParent();
    }

    /**
     * 功能描述：放大缩小
     */
    private void zoomImage(float scale) {
        // Branches in order: clear the flag on a shrink step; refuse if the view would become
        // smaller than the rectangle; refuse if it would exceed three times the screen; otherwise
        // resize.
        if (isalignLine && scale < 1) {
            isalignLine = false;
            if (mParent != null)
                mParent.invalidate();
        } else if (getWidth() * scale < mWidth
                || getHeight() * scale < mHeight) {
        } else if (getWidth() * scale > minitwidth * 3 || getHeight() * scale > minitHeight * 3) {

        } else {
            // Growth per side. For example, width 400 at scale 1.1 gives 20 px, so the frame
            // widens by 40 px around its centre.
            int temp_Width = getRelativeLength(POSITIONTYPE.WIDTH, scale);
            int temp_Height = getRelativeLength(POSITIONTYPE.HEIGHT, scale);

            mCurrentLength = (int) (mCurrentLength * scale);

            int next_Left = getLeft() - temp_Width;
            int next_Top = getTop() - temp_Height;
            int next_Right = getRight() + temp_Width;
            int next_Bottom = getBottom() + temp_Height;

            // The new frame is applied only if it still covers the rectangle; otherwise the flag
            // is set and the size stays.
            if (isCanzoom(next_Left, next_Top, next_Right, next_Bottom))
                setFrame(next_Left, next_Top, next_Right, next_Bottom);
            else isalignLine = true;

            if (mParent != null)
                mParent.invalidate();
        }
    }

    private boolean isCanzoom(int left, int top, int right, int bottom) {
        boolean isCan = true;
        if (left > mLeft)
            isCan = false;
        if (top > mTop)
            isCan = false;
        if (right < mRight)
            isCan = false;
        if (bottom < mBottom)
            isCan = false;
        return isCan;
    }

    /**
     * 功能描述：移动位置
     */
    private void moveImage(MotionEvent event) {
        // Raw screen coordinates are used because layout moves the view, which would shift
        // view-relative coordinates under the finger.
        int MoveX = (int) event.getRawX();
        int MoveY = (int) event.getRawY();
        int lengthX = MoveX - StartX;
        int lengthY = MoveY - StartY;

        int next_l = getLeft() + lengthX;
        int next_t = getTop() + lengthY;
        // Smallest allowed left and top, keeping the right and bottom edges at or beyond the
        // rectangle. For example, mRight 600 and width 800 give a minimum left of -200.
        int fade_L = mRight - getWidth();
        int fade_T = mBottom - getHeight();

        if (next_l > mLeft) {
            next_l = mLeft;
            isalignLine = true;
        }

        if (next_t > mTop) {
            next_t = mTop;
            isalignLine = true;
        }

        if (next_t < fade_T) {
            next_t = fade_T;
            isalignLine = true;
        }

        if (next_l < fade_L) {
            next_l = fade_L;
            isalignLine = true;
        }
        // Moves the view without changing its size.
        layout(next_l, next_t, next_l + getWidth(), next_t + getHeight());
        if (mParent != null)
            mParent.invalidate();
        // Updating the start point makes each move incremental rather than measured from
        // ACTION_DOWN.
        StartX = MoveX;
        StartY = MoveY;
    }

    /***
     * 功能描述：获取目前选择宽、高与原来选择宽、高长度的差
     *
     * @param type--宽或高
     * @param scale--比例
     */
    private int getRelativeLength(POSITIONTYPE type, float scale) {
        int length = 0;
        switch (type) {
            case WIDTH:
                // Half of the total growth, because it is applied to both sides.
                length = (int) (getWidth() * (scale - 1) / 2);
                break;
            case HEIGHT:
                length = (int) (getHeight() * (scale - 1) / 2);
                break;
        }
        return length;
    }

    /**
     * 功能描述：获取截取图片
     */
    public void fetchPic2Bitmap() {

        // Distance from the view's top to the rectangle's top as a fraction of the view's height;
        // this value is used for Y. For example, (300 - 100) / 800 = 0.25.
        float mleft = (float) (mTop - getTop()) / getHeight();
        float mtop = (float) (mLeft - getLeft()) / getWidth();

        // Area in width and height of relative of Picture
        float mwidth = (float) mWidth / getWidth();
        float mheight = (float) mHeight / getHeight();

        // The crop width in bitmap pixels is proportional to the rectangle's share of the view
        // width, and the height follows from it as 225/320 of the width. For example, 640 gives
        // 450.
        int temp_width = (int) (mCurrentBitmap.getWidth() * mwidth);
        int temp_height = temp_width * 225 / 320;

        int mTempX = (int) (mCurrentBitmap.getWidth() * mtop + 0);
        // Y is shifted down by half the difference between width and height; for example, (640 -
        // 450) / 2 = 95 px.
        int mTempY = (int) (mCurrentBitmap.getHeight() * mleft + (temp_width - temp_height) / 2);
        int mTempW = (int) (temp_width);
        int mTempH = (int) (temp_height);

        // Clamping keeps the region inside the bitmap, which createBitmap requires.
        if (mTempX < 0)
            mTempX = 0;
        if (mTempY < 0)
            mTempY = 0;
        if ((mTempX + mTempW) > mCurrentBitmap.getWidth())
            mTempW = mCurrentBitmap.getWidth() - mTempX;
        if ((mTempY + mTempH) > mCurrentBitmap.getHeight())
            mTempH = mCurrentBitmap.getHeight() - mTempY;
        // createBitmap may return the source itself when the region covers the whole bitmap; the
        // copy makes the result a separate bitmap.
        Bitmap fetchBitmap = Bitmap.createBitmap(mCurrentBitmap, mTempX, mTempY, mTempW,
                mTempH);
        if (fetchBitmap == mCurrentBitmap)
            fetchBitmap = fetchBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // Without a listener the crop is computed and then dropped.
        if (fetchListener != null)
            fetchListener.onFetchBimapEvent(fetchBitmap);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnFetchBitmapEvent(onFetchBitmapEvent event) {
        fetchListener = event;
    }

    /**
     * 获取ImageVIew上获取的图片片段
     */
    public interface onFetchBitmapEvent {
        public void onFetchBimapEvent(Bitmap tempBitmap);
    }

}
