package com.peldelia.emp.client.core.nativemodel.baseui;

import com.peldelia.emp.client.core.BaseActivity;

/**
 * 图片涂鸦 (model "NativeImageGraffiti"): drawing on an image, as NativeImageEditView does.
 */
public class NativeImageGraffiti extends NativeImageEditView {

	private static final long serialVersionUID = 1L;

	public NativeImageGraffiti(BaseActivity context) {
		super(context);
		setType("emp-imageGraffiti");
	}
}
