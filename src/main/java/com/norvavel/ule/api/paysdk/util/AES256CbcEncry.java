package com.norvavel.ule.api.paysdk.util;

/**
 * The pay SDK's name for the service layer's AES-256-CBC.
 */
public class AES256CbcEncry extends com.norvavel.ule.api.base.util.AES256CbcEncry {
}
