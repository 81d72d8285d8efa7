/*
 * Draws one gesture point as three concentric circles: a stroked outer ring, a filled background
 * disc and a small center dot. init builds three sets of paints for the normal, selected and error
 * looks, and onDraw uses whichever trio setStyle last chose. The getters hand out the live Paint
 * objects, so recoloring a returned paint and invalidating changes the drawing at once. The
 * setters only replace a field reference, and the change reaches the drawing only after the next
 * setStyle call selects that set.
 */
package com.peldelia.emp.client.core.gesturepwd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.peldelia.emp.client.uitl.Tools;

/**
 * @ClassName: PointView  
 * @Description: 各个手势点
 */  
public class PointView extends View {

    /**
     * Stored and returned through getState and setState; onDraw and setStyle never read it.
     */
    private int state = 0;

    //普通样式
    public static int NORMAL_POINT = 1;

    //按下样式
    public static int PRESSED_POINT = 2;

    //错误样式
    public static int ERROR_POINT = 3;

    //各状态下的画笔
    private Paint innerPaint,bgPaint,strokePaint;
    /**
     * Selected set: black fill, white dot and green ring by default.
     */
    private Paint selectedInnerPaint,selectedStrokePaint,selectedBgPaint;
    /**
     * Error set: red fill, yellow dot and gray ring by default.
     */
    private Paint errorInnerPaint,errorStrokePaint,errorBgPaint;
    /**
     * The paints onDraw draws with; each refers to a paint of one of the three sets rather than a
     * copy, so recoloring that paint shows through.
     */
    private Paint currentInnerPaint,currentStrokePaint,currentBgPaint;

    private static boolean pointFlag;
    /**
     * Kept for the dip-to-pixel conversions in init and in every onDraw.
     */
    private Context context;

    /**
     * init runs in the constructor, so all paints exist before any getter or onDraw can run.
     */
    public PointView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    //初始化各种样式颜色
    private void init() {
        bgPaint = new Paint();
        // Background and dot share one color by default, so a normal point appears as a plain disc
        // inside a white ring.
        bgPaint.setColor(Color.parseColor("#2E8CCA"));
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);

        innerPaint = new Paint();
        innerPaint.setColor(Color.parseColor("#2E8CCA"));
        innerPaint.setAntiAlias(true);
        innerPaint.setDither(true);

        // Ring paints draw outlines 2dp wide with round joins and caps; the fill paints keep
        // Paint's default FILL style.
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        //环粗细
        strokePaint.setStrokeWidth(Tools.dip2px(context, 2.0F));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);

        selectedBgPaint  = new Paint();
        selectedBgPaint.setColor(Color.BLACK);
        selectedBgPaint.setAntiAlias(true);
        selectedBgPaint.setDither(true);

        selectedInnerPaint = new Paint();
        selectedInnerPaint.setColor(Color.WHITE);
        selectedInnerPaint.setAntiAlias(true);
        selectedInnerPaint.setDither(true);

        selectedStrokePaint = new Paint();
        selectedStrokePaint.setColor(Color.GREEN);
        selectedStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        selectedStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        selectedStrokePaint.setStrokeWidth(Tools.dip2px(context, 2.0F));
        selectedStrokePaint.setStyle(Paint.Style.STROKE);
        selectedStrokePaint.setAntiAlias(true);
        selectedStrokePaint.setDither(true);

        errorBgPaint  = new Paint();
        errorBgPaint.setColor(Color.RED);
        errorBgPaint.setAntiAlias(true);
        errorBgPaint.setDither(true);

        errorInnerPaint = new Paint();
        errorInnerPaint.setColor(Color.YELLOW);
        errorInnerPaint.setAntiAlias(true);
        errorInnerPaint.setDither(true);

        errorStrokePaint = new Paint();
        errorStrokePaint.setColor(Color.GRAY);
        errorStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        errorStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        errorStrokePaint.setStrokeWidth(Tools.dip2px(context, 2.0F));
        errorStrokePaint.setStyle(Paint.Style.STROKE);
        errorStrokePaint.setAntiAlias(true);
        errorStrokePaint.setDither(true);

        // A new view starts in the normal look until setStyle is called.
        currentBgPaint = bgPaint;
        currentInnerPaint = innerPaint;
        currentStrokePaint = strokePaint;
    }

    //绘制外环、背景和中心点
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center sits 35dp from the left and top edges of the view.
        int x = Tools.dip2px(context, 35.0F);
        int y = Tools.dip2px(context, 35.0F);
        // Draw order matters. The 2dp ring stroke is centered on a 30dp radius and covers 29dp to
        // 31dp, and the 29.9dp background disc then paints over its inner part, leaving a ring
        // about 1.1dp wide. The 5dp dot goes on top. The whole point spans 4dp to 66dp on each
        // axis, so a smaller view clips it.
        canvas.drawCircle(x, y, Tools.dip2px(context, 30.0F), currentStrokePaint);
        canvas.drawCircle(x, y, Tools.dip2px(context, 29.9f), currentBgPaint);
        canvas.drawCircle(x, y, Tools.dip2px(context, 5.0F), currentInnerPaint);
    }

    //根据状态设置各个颜色样式
    public void setStyle(int style){
        // Accepts 0 for normal, 1 for selected and 2 for error; any other value leaves the current
        // paints as they are and skips invalidate.
        switch(style){
            case 0:
                setCurrentInnerPaint(innerPaint);
                setCurrentBgPaint(bgPaint);
                setCurrentStrokePaint(strokePaint);
                invalidate();
                break;

            case 1:
                setCurrentInnerPaint(selectedInnerPaint);
                setCurrentBgPaint(selectedBgPaint);
                setCurrentStrokePaint(selectedStrokePaint);
                invalidate();
                break;

            case 2:
                setCurrentInnerPaint(errorInnerPaint);
                setCurrentBgPaint(errorBgPaint);
                setCurrentStrokePaint(errorStrokePaint);
                invalidate();
                break;

        }
    }

    public Paint getInnerPaint() {
        return innerPaint;
    }

    /**
     * Replacing a paint here does not change the current paints; setStyle with the matching value
     * must run afterwards to draw with it.
     */
    public void setInnerPaint(Paint innerPaint) {
        this.innerPaint = innerPaint;
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setBgPaint(Paint bgPaint) {
        this.bgPaint = bgPaint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(Paint strokePaint) {
        this.strokePaint = strokePaint;
    }

    public Paint getSelectedInnerPaint() {
        return selectedInnerPaint;
    }

    public void setSelectedInnerPaint(Paint selectedInnerPaint) {
        this.selectedInnerPaint = selectedInnerPaint;
    }

    public Paint getSelectedStrokePaint() {
        return selectedStrokePaint;
    }

    public void setSelectedStrokePaint(Paint selectedStrokePaint) {
        this.selectedStrokePaint = selectedStrokePaint;
    }

    public Paint getSelectedBgPaint() {
        return selectedBgPaint;
    }

    public void setSelectedBgPaint(Paint selectedBgPaint) {
        this.selectedBgPaint = selectedBgPaint;
    }

    public Paint getErrorInnerPaint() {
        return errorInnerPaint;
    }

    public void setErrorInnerPaint(Paint errorInnerPaint) {
        this.errorInnerPaint = errorInnerPaint;
    }

    public Paint getErrorStrokePaint() {
        return errorStrokePaint;
    }

    public void setErrorStrokePaint(Paint errorStrokePaint) {
        this.errorStrokePaint = errorStrokePaint;
    }

    public Paint getErrorBgPaint() {
        return errorBgPaint;
    }

    public void setErrorBgPaint(Paint errorBgPaint) {
        this.errorBgPaint = errorBgPaint;
    }

    /**
     * Returns the paint from whichever set setStyle last chose, or the normal set before any call.
     */
    public Paint getCurrentInnerPaint() {
        return currentInnerPaint;
    }

    public void setCurrentInnerPaint(Paint currentInnerPaint) {
        this.currentInnerPaint = currentInnerPaint;
    }

    public Paint getCurrentBgPaint() {
        return currentBgPaint;
    }

    public void setCurrentBgPaint(Paint currentBgPaint) {
        this.currentBgPaint = currentBgPaint;
    }

    public Paint getCurrentStrokePaint() {
        return currentStrokePaint;
    }

    public void setCurrentStrokePaint(Paint currentStrokePaint) {
        this.currentStrokePaint = currentStrokePaint;
    }


}
