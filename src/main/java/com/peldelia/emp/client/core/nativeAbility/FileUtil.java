package com.peldelia.emp.client.core.nativeAbility;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 打开文件所需的 MIME 类型
 */
public class FileUtil {

    /**
     * @return 按扩展名得到的 MIME 类型，未知时为 "*&#47;*"
     */
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }
}
