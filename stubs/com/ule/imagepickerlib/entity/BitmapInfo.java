package com.ule.imagepickerlib.entity;

/**
 * Stand-in for the maker's image picker library (com.ule.imagepickerlib, not public): an image
 * made ready for upload, its compressed size in bytes and the compressed bytes in base64.
 */
public class BitmapInfo {
    public long fileSize;
    public String base64Str;
}
