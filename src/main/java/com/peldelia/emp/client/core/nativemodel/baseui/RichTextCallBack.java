/*
 * Declares a one-method callback that receives a clicked label as a string.
 */
package com.peldelia.emp.client.core.nativemodel.baseui;

public interface RichTextCallBack {
    /**
     * 富文本点击的回调
     * @param label
     */
    void richTextClick(String label);
}
