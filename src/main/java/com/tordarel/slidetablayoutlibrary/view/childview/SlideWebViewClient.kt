/*
 * Subclasses WebViewClient without overriding anything, so every default behavior applies.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import android.webkit.WebViewClient

class SlideWebViewClient : WebViewClient()
