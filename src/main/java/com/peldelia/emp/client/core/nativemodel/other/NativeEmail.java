/*
 * send parses the JSON, builds an ACTION_SENDTO mailto intent with cc, subject and body extras,
 * and checks that some activity can take it before starting it. The outcome comes back as
 * ResultUtil success or failure text.
 */
package com.peldelia.emp.client.core.nativemodel.other;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseOtherNative;
import com.peldelia.emp.client.core.result.ResultUtil;

/**
 * 发邮件：send({to, cc, subject, content}) 打开邮件应用写好一封邮件。
 */
public class NativeEmail extends BaseOtherNative {

	private static final long serialVersionUID = 1L;

	public NativeEmail(BaseActivity context) {
		setContext(context);
	}

	public String send(String json) {
		JSONObject mail = JSONObject.parseObject(json);
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail.getString("to")));
		// EXTRA_CC takes a String array, so the single cc goes in a one-element array; it is left
		// out when "cc" is absent.
		if (mail.getString("cc") != null) {
			intent.putExtra(Intent.EXTRA_CC, new String[] {mail.getString("cc")});
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, mail.getString("subject"));
		intent.putExtra(Intent.EXTRA_TEXT, mail.getString("content"));
		// resolveActivity gives null when no installed app handles mailto, and then startActivity
		// would throw ActivityNotFoundException.
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			return ResultUtil.getFailureResult("no mail app").toString();
		}
		context.startActivity(intent);
		return ResultUtil.getSuccessResult().toString();
	}
}
