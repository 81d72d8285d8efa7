/*
 * A CardView that clips its children to a rounded rectangle with a separate radius for each
 * corner. The radii come from the RadiusCardView attributes or from setRadiusArr. Each
 * dispatchDraw rebuilds the path from the current width and height, so the clip follows size
 * changes without extra calls.
 */
package com.tordarel.slidetablayoutlibrary.view.toolsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

// The attrs cannot keep the fixed ids of the library R (aapt gives attr type 0x7f01), so their
// styleables are read from the R that aapt generates.
import com.peldelia.emp.client.core.R;

/**
 * 四个角可分别设置圆角的 CardView
 */
public class RadiusCardView extends CardView {

    /**
     * Holds eight values: an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect reads them. x equals y, so each corner is a
     * circular arc.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusCardView);
        setRadiusArr(a.getDimension(R.styleable.RadiusCardView_rcv_topLeftRadiu, 0),
                a.getDimension(R.styleable.RadiusCardView_rcv_topRightRadiu, 0),
                a.getDimension(R.styleable.RadiusCardView_rcv_bottomRightRadiu, 0),
                a.getDimension(R.styleable.RadiusCardView_rcv_bottomLeftRadiu, 0));
        a.recycle();
        // A radius of 0 turns off the card's own uniform rounding, so only the per-corner clip
        // rounds the corners.
        setRadius(0);
    }

    public void setRadiusArr(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // save and restore keep the clip to the children. The background, drawn before
        // dispatchDraw, is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
