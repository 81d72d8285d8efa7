/*
 * Reads files packaged in the Android assets folder and copies them into the app's data space.
 * getFileStream and readAssetFile log and swallow errors, returning null or an empty string, while
 * the copy methods let IOException reach the caller. assetsToDataSpace walks a folder tree
 * recursively and hands each leaf to assetsFileToDataSpace for a byte copy.
 */
package com.peldelia.emp.client.uitl;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 系统资源读写工具
 */
public class Assets
{
    /** URL地址 */
    final static String PRE_URL = "file:///android_asset/";

    /**
     * 读取assets文件夹下的文件
     * 
     * @param context
     * @param fileName
     * @return 文件输入流，打开失败时为null
     */
    public static InputStream getFileStream(Context context, String fileName)
    {
        // The caller owns the returned stream and must close it.
        AssetManager assetManager = context.getAssets();
        InputStream ims = null;
        try
        {
            ims = assetManager.open(fileName);
        }
        catch (Exception e)
        {
            // Open failures are only logged, so the caller receives null.
            Log4j.debug(e.toString());
        }

        return ims;
    }

    /**
     * 指定assets目录下指定目录文件的读取
     * 
     * @param context
     * @param fileName
     * @return 文件内容
     */
    public static String readAssetFile(Context context, String fileName)
    {
        // Stays empty when opening or reading fails, so callers cannot tell a failure from an
        // empty file.
        String result = "";
        try
        {
            InputStream is = context.getAssets().open(fileName);
            try
            {
                result = Stream.inputStream2String(is);
            }
            finally
            {
                // The stream is closed even when the conversion to text throws.
                is.close();
            }
        }
        catch (Exception e)
        {
            Log4j.debug(e.toString());
        }

        return result;
    }

    /**
     * 获取URL的地址
     * 
     * @param fileName
     * @return 经过拼装后的URL全路径地址
     */
    public static String getUrl(String fileName)
    {
        return PRE_URL + fileName;
    }

    /**
     * Asset下的数据拷贝到数据空间
     * 
     * @param context
     * @param assetFilePath
     * @param dataFilePath
     * @throws IOException
     */
    public static void assetsToDataSpace(Context context, String assetFilePath, String dataFilePath)
            throws IOException
    {
        AssetManager assetManager = context.getAssets();
        // A path with no listed entries is treated as a single file and copied; otherwise it is
        // treated as a folder.
        String[] files = assetManager.list(assetFilePath);
        // 是文件时
        if (files.length <= 0)
        {
            assetsFileToDataSpace(context, assetFilePath, dataFilePath);
        }
        else
        {
            File file = new File(dataFilePath);
            // Creates the target folder and any missing parents before its children are copied
            // into it.
            file.mkdirs();
            for (String fileName : files)
            {
                // Each child keeps its name under both the asset path and the data path, so the
                // tree shape is kept.
                assetsToDataSpace(context, assetFilePath + File.separator + fileName, dataFilePath + File.separator
                        + fileName);
            }
        }
    }

    /**
     * Asset下的数据拷贝到数据空间
     * 
     * @param context
     * @param assetFilePath
     * @param dataFilePath
     * @throws IOException
     */
    public static void assetsFileToDataSpace(Context context, String assetFilePath, String dataFilePath)
            throws IOException
    {
        InputStream is = context.getAssets().open(assetFilePath);
        try
        {
            // An existing file at the target path is overwritten.
            FileOutputStream fops = new FileOutputStream(new File(dataFilePath));
            try
            {
                int byteCount = 0;
                byte[] buffer = new byte[1024];
                // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
                while ((byteCount = is.read(buffer)) != -1)
                {
                    fops.write(buffer, 0, byteCount);
                }
            }
            finally
            {
                // The output is closed first, then the asset stream in the outer finally, even
                // when copying fails.
                fops.close();
            }
        }
        finally
        {
            is.close();
        }
    }
}
