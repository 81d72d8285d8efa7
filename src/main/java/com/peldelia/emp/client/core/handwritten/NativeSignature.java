/*
 * Wraps a PaintView drawing surface in a FrameLayout sized from the panel's width and height
 * properties, and offers pen width, pen colour, clearing, PNG export and a has-drawing check as
 * string-based calls. render has to run first, since every later call reaches the PaintView either
 * through the field render sets or by re-reading the first child of the registered native widget.
 * The PaintView receives this panel in its constructor, and addEventManager forwards a boolean to
 * EventManager under the model id with "hasPath" appended.
 */
package com.peldelia.emp.client.core.handwritten;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.component.EventManager;
import com.peldelia.emp.client.core.nativemodel.baseui.NativePanel;
import com.peldelia.emp.client.manager.ResourceManager;
import com.peldelia.emp.client.uitl.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeSignature extends NativePanel{

	
	private static final long serialVersionUID = 1L;
	

    private FrameLayout frameLayout;

    private PaintView view;


	private Bitmap bitmap=null;
    
    public NativeSignature(BaseActivity context) {
		super(context);
	}
    
    public void creatUi() {
		super.creatUi();
		
		
	}
	
    

	public void render(){
		super.render();

		 String width=this.getProperty("width");
	        String height=this.getProperty("height");

			frameLayout = new FrameLayout(context);
        // The same dip-to-pixel conversion sizes both the frame and the PaintView, so the drawing
        // surface fills the frame exactly.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Tools.dip2px(context,width),Tools.dip2px(context,height));
        frameLayout.setLayoutParams(lp);


        view = new PaintView(context, Tools.dip2px(context,width), Tools.dip2px(context,height),NativeSignature.this);
        frameLayout.addView(view);
        
        // Registering the frame as the native widget is what lets clear, saveImg and checkPath
        // find the PaintView again as its child at index 0.
        this.setNativeWidget(frameLayout);
	}



	/**
	 * 设置画笔粗细
	 * @param size
	 */
	public void setPaintWidth(String size){
		// A null or empty size leaves the pen unchanged; a non-numeric string makes
		// Integer.parseInt throw NumberFormatException to the caller.
		if(size!=null && !size.isEmpty()){
			view.setPaintWidth(Integer.parseInt(size));
		}
	}
	/**
	 * 设置画笔颜色
	 * @param color
	 */
	public void setPaintColor(String color){
		if(color!=null && !color.isEmpty()){
			view.setPaintColor(Tools.parseColor(color));
		}
	}
	
	/*
	 * 清空画布
	 */
	public void clear(){
		// The PaintView is re-read from the registered widget rather than taken from the field, so
		// this works as long as it is still child 0 of the frame.
		frameLayout = (FrameLayout)this.getNativeWidget();
		view = (PaintView) frameLayout.getChildAt(0);
		view.clear();
	}
	

	
	/*
	 * 保存图片
	 */
	public String saveImg(String path){
		ByteArrayOutputStream baos = null;
		try {
			// The file is written to whatever ResourceManager.getResourcePathFormRes returns for
			// the incoming path, not to the path as given.
			path = ResourceManager.getResourcePathFormRes(path);
			baos=new ByteArrayOutputStream();
			frameLayout = (FrameLayout)this.getNativeWidget();
			view = (PaintView) frameLayout.getChildAt(0);
			// PNG is lossless, so the quality value 100 has no effect; the whole cached bitmap is
			// encoded into memory before the file is opened.
			view.getCachebBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] bs=baos.toByteArray();
			if(bs!=null){
				// try-with-resources closes the file stream even when write fails; that
				// IOException reaches the outer catch and the method returns "false".
				try (FileOutputStream fos=new FileOutputStream(new File(path))) {
					fos.write(bs);
				}
			}
		} catch (IOException e) {
			// The result is returned as the text "true" or "false", as checkPath does.
			e.printStackTrace();
			return "false";
		}finally{
			if(baos!=null){
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return "true";
	}
	
	/*
	 * 判断是否有签名
	 */
		public String checkPath(){
			frameLayout = (FrameLayout)this.getNativeWidget();
			view = (PaintView) frameLayout.getChildAt(0);
			boolean have = view.checkPath();
			return have?"true":"false";
		}
		
		/*
		 *  addEventManager 手写板中实现判断是否签名的回调事件
		 */
		public void addEventManager(boolean have) {
			// The event key is the model id followed by "hasPath", so a model id "sig1" gives the
			// key "sig1hasPath".
			EventManager.callBack(context, getModelId()+ "hasPath",have);
		}
		

		
}
