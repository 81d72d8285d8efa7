/*
 * An ImageView that clips its image to a circle, or to a rectangle with its own radius for each
 * corner, then strokes an optional border along the same path. Each corner falls back to
 * riv_radius when its own attribute is missing. roundAsCircle replaces the corner radii entirely.
 * onDraw rebuilds the path for the current size on every draw.
 */
package com.tordarel.slidetablayoutlibrary.view.toolsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

// The attrs cannot keep the fixed ids of the library R (aapt gives attr type 0x7f01), so their
// styleables are read from the R that aapt generates.
import com.peldelia.emp.client.core.R;

/**
 * 圆角/圆形图片，可带描边；四个角的半径可分别设置
 */
public class RoundImageView extends ImageView {

    private final float[] radii = new float[8];
    private float borderWidth;
    private int borderColor = Color.TRANSPARENT;
    private boolean roundAsCircle;
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The shared fallback for each corner without its own attribute. Example: riv_radius 8dp
        // with only riv_topLeft_radius 0 gives three 8dp corners and a square top-left corner.
        float radius = a.getDimension(R.styleable.RoundImageView_riv_radius, 0);
        setRadiusAndBorder(
                a.getDimension(R.styleable.RoundImageView_riv_topLeft_radius, radius),
                a.getDimension(R.styleable.RoundImageView_riv_topRight_radius, radius),
                a.getDimension(R.styleable.RoundImageView_riv_bottomLeft_radius, radius),
                a.getDimension(R.styleable.RoundImageView_riv_bottomRight_radius, radius),
                a.getDimension(R.styleable.RoundImageView_riv_borderWidth, 0),
                a.getColor(R.styleable.RoundImageView_riv_borderColor, Color.TRANSPARENT));
        roundAsCircle = a.getBoolean(R.styleable.RoundImageView_riv_roundAsCircle, false);
        a.recycle();
        // The stroke style makes drawPath outline the path instead of filling it.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The parameter order differs from the array: bottomLeft comes before bottomRight here but is
     * stored after it, in slots 6 and 7.
     */
    public void setRadiusAndBorder(float topLeft, float topRight, float bottomLeft, float bottomRight,
                                   float borderWidth, int borderColor) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        if (roundAsCircle) {
            // The circle's diameter is the shorter side, centred in the view. Example: a 200x100
            // view gives radius 50 at (100, 50), so the image is cut off to the left and right.
            path.addCircle(rect.centerX(), rect.centerY(), Math.min(rect.width(), rect.height()) / 2, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        // The border is drawn after restore, so it is not clipped. The stroke is centred on the
        // path, so half its width lies outside the path at the view's edges. A border width of 0
        // or less draws nothing.
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            canvas.drawPath(path, borderPaint);
        }
    }
}
