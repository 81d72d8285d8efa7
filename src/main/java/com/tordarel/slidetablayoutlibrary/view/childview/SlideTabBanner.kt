/*
 * A banner tab that inflates a layout holding an auto-turning pager banner, a round "blinds" image
 * and two arrow views, one for GIFs and one for plain images. init must run first: it finds the
 * views, sets the adapter, page fade and click handler, and stores arrowUrl and bgColor for
 * showArrow to read. showArrow paints the blinds and loads the arrow into the view that fits the
 * URL. hideArrow and the alpha methods then switch those same views, and a click reports "Banner"
 * only while an arrow is visible.
 */
package com.tordarel.slidetablayoutlibrary.view.childview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.model.viewmodel.SlideTabInfo
import com.tordarel.slidetablayoutlibrary.view.adapter.SlideBannerAdapter
import com.tordarel.slidetablayoutlibrary.view.toolsview.RoundImageView
import com.to.aboomy.pager2banner.Banner
import pl.droidsonroids.gif.GifImageView
import java.util.Locale

/**
 * 轮播图
 */
class SlideTabBanner : SlideTab {

    /**
     * Oval background behind the arrow; showArrow shows and colours it, hideArrow hides it.
     */
    var binds: RoundImageView? = null
    var mGifArrow: GifImageView? = null
    private var mImgArrow: ImageView? = null
    lateinit var banner: Banner;

    /**
     * Set from slideTabInfo in init; showArrow passes it to Color.parseColor, so a value that
     * method rejects throws there and the arrow setup after it is skipped.
     */
    var bgColor: String? = "";


    override var cornerVisible = false
    constructor(context: Context): super(context, null)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * All setup runs in one try, so an exception at any step silently leaves the later steps
     * undone.
     */
    fun init(slideTabInfo : SlideTabInfo, callback: SlideWebView.WebCallBack) {
        try {
            val convertView = LayoutInflater.from(context).inflate(R.layout.layout_slide_banner, this)
            mGifArrow = convertView.findViewById(R.id.gif_arrow)
            mImgArrow = convertView.findViewById(R.id.img_arrow)
            banner = convertView.findViewById(R.id.viewPager_banner)!!
            binds = convertView.findViewById(R.id.blinds)
            val adapter = SlideBannerAdapter(context, slideTabInfo, callback)
            // The current page and the pages to its right fade by 1 - 0.9 * position, and pages to
            // the left are hidden: position 0 gives alpha 1, 0.5 gives 0.55 and 1 gives 0.1.
            banner.addPageTransformer { page, position ->
                when {
                    position < -1 -> {    // [-Infinity,-1)
                        page.alpha = 0f
                    }

                    position <= 1 -> {    // [-1,1]
                        if (position < 0) { //[-1,0)
                            page.alpha = 0f
                        } else { //[0,1]
                            page.alpha = (1 - position) + position * .1f
                        }
                    }

                    else -> {    // (1,+Infinity]
                        // This page is way off-screen to the right.
                        page.alpha = 0f
                    }
                }
            }
            val viewPager2 = banner.getViewPager2()
            // With swiping off, page changes come only from autoplay.
            viewPager2.setUserInputEnabled(false)

            banner.setAdapter(adapter)
            banner.setAutoPlay(true)
            slideTabInfo.slideTime
            // A slideTime of zero or less falls back to 3000; for example, 0 gives 3000 and 5000
            // stays 5000.
            banner.setAutoTurningTime((if (slideTabInfo.slideTime > 0) slideTabInfo.slideTime else 3000).toLong())
            // A null or empty arrow becomes "", which makes showArrow use the built-in left_arrow
            // drawable.
            arrowUrl = if (TextUtils.isEmpty(slideTabInfo.arrow)) "" else slideTabInfo.arrow!!
            bgColor = slideTabInfo.bgColor

            setOnClickListener {
                // Only a visible arrow, either the GIF arrow or the image arrow, makes a click
                // report "Banner".
                if (mGifArrow!!.visibility == View.VISIBLE || mImgArrow?.visibility == View.VISIBLE) {
                    callback.callback("Banner")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun showArrow() {
        try {
            binds?.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(bgColor)) {
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.OVAL
                gradientDrawable.setColor(Color.parseColor(bgColor))
                binds?.setImageDrawable(gradientDrawable)
            }

            if (!TextUtils.isEmpty(arrowUrl)) {
                // The match ignores case and can occur anywhere in the URL, so ".../a.GIF?v=1"
                // takes the GIF path.
                if (arrowUrl!!.lowercase(Locale.getDefault()).contains(".gif")) {
                    Glide.with(context).asGif().load(arrowUrl).into(mGifArrow!!)
                    mGifArrow?.setVisibility(View.VISIBLE)
                    mImgArrow?.setVisibility(View.GONE)
                } else {
                    Glide.with(context).load(arrowUrl).into(mImgArrow!!)
                    mImgArrow?.setVisibility(View.VISIBLE)
                    mGifArrow?.setVisibility(View.GONE)
                }
            } else {
                // With no URL, the GIF view shows the static left_arrow drawable.
                mGifArrow?.setImageResource(R.drawable.left_arrow)
                mGifArrow?.setVisibility(View.VISIBLE)
                mImgArrow?.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Once both arrows are gone, clicks no longer report "Banner".
     */
    override fun hideArrow() {
        binds?.visibility = View.GONE
        mGifArrow?.visibility = View.GONE
        mImgArrow?.visibility = View.GONE
    }

    /**
     * Only the arrows are dimmed, not the blinds; resetHalfAlpha brings them back to full opacity.
     */
    override fun setHalfAlpha() {
        mGifArrow?.alpha = 0.5f
        mImgArrow?.alpha = 0.5f
    }

    override fun resetHalfAlpha() {
        mGifArrow?.alpha = 1.0f
        mImgArrow?.alpha = 1.0f
    }
}
