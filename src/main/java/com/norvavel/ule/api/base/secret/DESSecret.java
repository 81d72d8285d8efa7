package com.norvavel.ule.api.base.secret;

/**
 * The life SDK's name for the pay SDK's DESSecret.
 */
public class DESSecret extends com.norvavel.ule.api.paysdk.secret.DESSecret {
}
