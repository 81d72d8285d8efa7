// Stand-in for the hjq Toast library (not served here): the white toast style the program
// hands to ToastUtils.init.
package com.hjq.toast.style;

public class ToastWhiteStyle {
}
