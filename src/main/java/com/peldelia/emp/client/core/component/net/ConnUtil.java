/*
 * Pulls parameters out of URL queries and name/value lists, escapes bare ampersands in XML text,
 * derives a base url and logs response headers. getParam with a list falls back to the query-only
 * getParam; the other methods stand alone. None decodes percent-escapes: names and values are
 * returned as they appear.
 */
package com.peldelia.emp.client.core.component.net;

import com.peldelia.emp.client.uitl.Log4j;
import com.peldelia.emp.client.uitl.Tools;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConnUtil {

    /**
     * 从paramList列表中挑选name项，如果paramList中未包含，则从qurey中获取
     * 
     * @param u
     * 				地址
     * @param paramList
     * 				列表
     * @param name
     * 				列项
     * @return 值
     */
    public static String getParam(URL u, List<NameValuePair> paramList, String name) {
        // An empty name returns "" before the list is read. List names are matched ignoring case
        // and the first match wins, even if the query also has that name.
        if (Tools.isStrEmpty(name)) {
            return "";
        }

        for (int i = 0; i < paramList.size(); i++) {
            NameValuePair param = paramList.get(i);
            if (param.getName().equalsIgnoreCase(name))
                return param.getValue();
        }

        return getParam(u, name);
    }

    /**
     * 获取参数
     * 
     * @param u
     * 			地址
     * @param name
     * 			名称
     * @return 值
     */
    public static String getParam(URL u, String name) {
        if (Tools.isStrEmpty(name)) {
            return "";
        }

        String query = u.getQuery();
        if (Tools.isStrEmpty(query)) {
            return "";
        }

        String[] paramItems = query.split("&");
        for (int i = 0; i < paramItems.length; i++) {
            int pos = paramItems[i].indexOf('=');
            if (pos < 0) {
                continue;
            }

            String pname = paramItems[i].substring(0, pos);
            // Names are trimmed before a case-insensitive match and values are returned raw.
            // Example: query "a=1& B=2" with name "b" returns "2"; items without "=" are skipped
            // and a missing name gives "".
            if (pname.trim().equalsIgnoreCase(name)) {
                return paramItems[i].substring(pos + 1);
            }
        }

        return "";
    }

    /**
     * 将query串中转换成List形式
     * 
     * @param query
     * 			请求
     * @return 列表形式
     */
    public static List<NameValuePair> getParamsFromQuery(String query) {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();

        if (Tools.isStrEmpty(query)) {
            return paramList;
        }

        // Unlike getParam, names are kept untrimmed, duplicates are all kept in order, and items
        // without "=" are dropped. Example: "x=1&y&x=2" gives x=1 then x=2.
        String[] paramItems = query.split("&");
        for (int i = 0; i < paramItems.length; i++) {
            String prname = "";
            String value = "";
            int pos = paramItems[i].indexOf('=');
            if (pos < 0) {
                continue;
            }

            prname = paramItems[i].substring(0, pos);
            value = paramItems[i].substring(pos + 1);
            NameValuePair param = new BasicNameValuePair(prname, value);
            paramList.add(param);
        }

        return paramList;
    }

    /**
     * 将XML中未转义的&替换为&amp;，已转义的实体保持不变
     * 
     * @param str
     * 			字符串
     * @return 修正后的字符串
     */
    public static String xmlCorrect(String str) {
        // Each "&" that starts one of these prefixes is skipped past unchanged; the "&#" entry
        // lets any numeric entity through.
        final String escapes = "&#,&lt;,&gt;,&amp;,&apos;,&quot;,&nbsp;";
        String[] escList = escapes.split(",");
        String newstr = "";
        int pos;
        int last = 0;
        int fnd = 0;
        int escFnd = 0;

        pos = 0;
        do {
            pos = str.indexOf('&', pos);
            if (pos < 0)
                break;
            escFnd = 0;
            for (int i = 0; i < escList.length; i++) {
                if (str.startsWith(escList[i], pos)) {
                    pos += escList[i].length();
                    escFnd = 1;
                    break;
                }
            }
            // 非escape文本
            if (escFnd == 0) {
                // The text since the last copy is appended, followed by "&amp;". Example:
                // "a&b&amp;c" becomes "a&amp;b&amp;c".
                newstr += str.substring(last, pos);
                newstr += "&amp;";
                fnd = 1;
                pos++;
                last = pos;
            }
        } while (true);

        // Copies the tail after the last replaced "&"; with no replacement this is the whole
        // input.
        newstr += str.substring(last);

        if (fnd != 0)
            Log4j.debug("correct xml by \"&\"");

        return newstr;
    }

    /**
     * 取得URL中的"协议:://主机名[:端口]/"
     * 
     * @param url
     * 			地址
     * @return 取得的内容
     */
    public static String getBaseUrl(URL url) {
        if (url == null)
            return null;

        String urlStr = url.toString();
        // File urls keep everything up to and including the last "/".
        if (urlStr.startsWith("file:///")) {
            return urlStr.substring(0, urlStr.lastIndexOf('/') + 1);
        }

        String portStr = "";
        int port = url.getPort();
        if (port != -1)
            portStr = ":" + port;
        String path = url.getPath();
        String base;

        base = path.substring(0, path.lastIndexOf("/") + 1);

        return String.format("%s://%s%s%s", url.getProtocol(), url.getHost(), portStr, base);
    }

    /**
     * 获取Http Head
     * 
     * @param hr
     * 		请求
     */
    public static void getHttpHead(HttpResponse hr) {

        // Only logs each header with its elements and their parameters; nothing is returned.
        Log4j.debug("*** HTTP HEAD BEGIN ***");
        Header[] hdrs = hr.getAllHeaders();
        Log4j.debug(hdrs.toString());
        for (int i = 0; i < hdrs.length; i++) {
            Log4j.debug("header name: " + hdrs[i].getName());
            HeaderElement[] eles = hdrs[i].getElements();
            for (int j = 0; j < eles.length; j++) {
                Log4j.debug("element name: " + eles[j].getName());
                NameValuePair[] nvps = eles[j].getParameters();
                for (int k = 0; k < nvps.length; k++) {
                    Log4j.debug(nvps[k].getName() + "=" + nvps[k].getValue());
                }
            }
            Log4j.debug("---");
        }
        Log4j.debug("*** HTTP HEAD END ***");
    }

}
