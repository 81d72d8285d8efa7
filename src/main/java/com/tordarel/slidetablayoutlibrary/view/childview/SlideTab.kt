/*
 * A horizontal tab view that inflates its own layout in init and fills it from a SlideTabInfo. It
 * shows either an icon image (static or GIF, circular or rounded) or a background image or colour
 * with a title, and then an arrow indicator. init must run before the other methods, because it
 * assigns the lateinit view fields; setHalfAlpha and resetHalfAlpha called earlier throw, and the
 * error is only printed. Every method except hideArrow catches exceptions and prints them, so a
 * failure leaves the tab partly set up instead of crashing. init stores arrowUrl, and showArrow
 * reads it, so subclasses can override showArrow and still use it.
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
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.model.viewmodel.SlideTabInfo
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import com.tordarel.slidetablayoutlibrary.view.toolsview.RoundImageView
import pl.droidsonroids.gif.GifImageView

open class SlideTab : LinearLayout {

    lateinit var imageView: RoundImageView
    lateinit var gifImageView: GifImageView
    lateinit var circleImg: RoundImageView
    var gifArrow: GifImageView? = null
    var imgArrow: ImageView? = null
    lateinit var textView: TextView
    private var viewGroup: View? = null
    /**
     * An empty value makes showArrow use the bundled arrow drawable instead of loading a URL.
     */
    var arrowUrl = ""
    private var bgImg: RoundImageView? = null
    open var cornerVisible: Boolean = false

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    open fun init(slideTabInfo: SlideTabInfo) {
        try {
            var title = ""
            // Passing this as the root attaches the inflated layout directly to the tab, and the
            // view lookups below search that hierarchy.
            viewGroup = LayoutInflater.from(context).inflate(R.layout.layout_slide_tab, this)
            // The !! throws if the layout lacks an id; the outer catch then skips every later
            // step, including showArrow.
            imageView = viewGroup?.findViewById<RoundImageView>(R.id.img)!!
            gifImageView = viewGroup?.findViewById<GifImageView>(R.id.gif)!!
            circleImg = viewGroup?.findViewById<RoundImageView>(R.id.circle_img)!!
            gifArrow = viewGroup?.findViewById<GifImageView>(R.id.gif_arrow)!!
            imgArrow = viewGroup?.findViewById<ImageView>(R.id.img_arrow)!!
            textView = viewGroup?.findViewById<TextView>(R.id.content)!!
            // Unlike the lookups above, this one has no !!, so a layout without bgImg only skips
            // the background radius and background loading.
            bgImg = viewGroup?.findViewById(R.id.bgImg)
            arrowUrl = if (TextUtils.isEmpty(slideTabInfo.arrow)) {
                ""
            } else {
                slideTabInfo.arrow!!
            }
            // Round the background corners to half the tab width
            val singleTabWidth = SlideTabLayoutManager.instance.tabWidth
            // The first and third arguments are half the shared tab width, so a width of 120 gives
            // 60f for each.
            bgImg?.setRadiusAndBorder(
                singleTabWidth * 0.5f, 0.0f,
                singleTabWidth * 0.5f, 0f, 0f, 0
            )

            // Without a background image or colour, show the tab's icon image instead
            if (TextUtils.isEmpty(slideTabInfo.bgImg) && TextUtils.isEmpty(slideTabInfo.bgColor)
            ) {
                // Only the first image is used, and an empty first entry is passed on as "".
                if (slideTabInfo.images != null && slideTabInfo.images.isNotEmpty()) {
                    loadImage(
                        slideTabInfo.isCircle, if (TextUtils.isEmpty(
                                slideTabInfo.images?.get(0)
                            )
                        ) "" else slideTabInfo.images?.get(0)!!
                    )
                }
            } else {
                // Only this branch writes the title and its colour; the icon branch leaves
                // textView as the layout inflated it.
                loadBackground(slideTabInfo.bgImg, slideTabInfo.bgColor)
                if (!TextUtils.isEmpty(slideTabInfo.title)) {
                    // Titles longer than four characters wrap after the fourth one
                    if (slideTabInfo.title?.length!! > 4) {
                        // For example, "ABCDEFG" becomes "ABCD\nEFG", while a title of exactly
                        // four characters stays on one line.
                        title =
                            slideTabInfo.title!!.substring(0, 4) + "\n" + slideTabInfo.title!!.substring(
                                4
                            )
                    } else {
                        title = slideTabInfo.title!!
                    }
                }
                textView.text = title
                if (TextUtils.isEmpty(slideTabInfo.titleColor)) {
                    textView.setTextColor(Color.WHITE)
                } else {
                    // parseColor throws on an unparsable string; the catch then skips showArrow.
                    textView.setTextColor(Color.parseColor(slideTabInfo.titleColor))
                }
            }
            // This runs last, so an exception anywhere above leaves the arrow in its layout
            // default.
            showArrow()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the tab background: an http(s) image URL is loaded directly,
     * otherwise a "#"-prefixed colour is used, falling back to light gray.
     */
    private fun loadBackground(bgImg: String?, bgColor: String?) {
        try {
            this.bgImg?.setVisibility(View.VISIBLE)
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            if (!TextUtils.isEmpty(bgImg)) {
                // The "http" prefix covers https too; any other non-empty value falls through to
                // the colour handling below.
                if (bgImg!!.startsWith("http")) {
                    Glide.with(context).load(bgImg)
                        .into(this.bgImg!!)
                    // Returning here keeps the colour drawable from replacing the loaded image.
                    return
                }
            }
            if (!TextUtils.isEmpty(bgColor)) {
                if (bgColor!!.startsWith("#")) {
                    // An unparsable colour such as "#zz" throws here, so the view stays visible
                    // with no drawable set.
                    drawable.setColor(Color.parseColor(bgColor))
                } else {
                    drawable.setColor(Color.LTGRAY)
                }
            } else {
                drawable.setColor(Color.LTGRAY)
            }
            this.bgImg?.setImageDrawable(drawable)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadImage(isCircle: Boolean, url: String) {
        try {
            // This check is case-sensitive, so a URL ending in ".GIF" is loaded through the
            // static-image path.
            if (url.endsWith(".gif")) {
                loadGifImage(isCircle, url)
            } else {
                // Each branch leaves exactly one of the three image views visible.
                if (isCircle) {
                    imageView.visibility = View.GONE
                    gifImageView.visibility = View.GONE
                    circleImg.visibility = View.VISIBLE
                    Glide.with(context).load(url).into(circleImg)
                } else {
                    imageView.visibility = View.VISIBLE
                    gifImageView.visibility = View.GONE
                    circleImg.visibility = View.GONE
                    Glide.with(context).load(url).into(imageView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadGifImage(isCircle: Boolean, url: String) {
        try {
            imageView.visibility = View.GONE
            gifImageView.visibility = View.VISIBLE
            circleImg.visibility = View.GONE
            if (isCircle) {
                // CircleCrop does not depend on the view's size, so it works before layout.
                Glide.with(context).asGif().load(url)
                    .transform(CircleCrop())
                    .into(gifImageView)
            } else {
                // RoundedCorners takes its radius in pixels, so the corner size does not scale
                // with screen density.
                Glide.with(context).asGif().load(url)
                    .transform(RoundedCorners(25))
                    .into(gifImageView)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun showArrow() {
        try {
            if (!TextUtils.isEmpty(arrowUrl)) {
                // Unlike loadImage, this check lower-cases the URL and looks anywhere in it, so
                // "a.GIF?x=1" still goes to the GIF view.
                if (arrowUrl.toLowerCase().contains(".gif")) {
                    // If gifArrow is null, the !! throws before the visibility changes, and the
                    // catch prints the error.
                    Glide.with(context).asGif().load(arrowUrl).into(gifArrow!!)
                    gifArrow?.visibility = View.VISIBLE
                    imgArrow?.visibility = View.GONE
                } else {
                    Glide.with(context).load(arrowUrl).into(imgArrow!!)
                    imgArrow?.visibility = View.VISIBLE
                    gifArrow?.visibility = View.GONE
                }
            } else {
                // No arrow URL: fall back to the bundled arrow drawable
                gifArrow?.setImageResource(R.drawable.left_arrow)
                gifArrow?.visibility = View.VISIBLE
                imgArrow?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun hideArrow() {
        // Both fields are nullable, so this works before init; arrowUrl is kept, so a later
        // showArrow shows the same arrow again.
        gifArrow?.visibility = View.GONE
        imgArrow?.visibility = View.GONE
    }

    /**
     * Before init, the lateinit views throw and the error is only printed.
     */
    open fun setHalfAlpha() {
        try {
            // textView and the background view are not dimmed. If imageView is not yet assigned,
            // this line throws and none of the alphas change.
            imageView.alpha = 0.5f
            gifArrow?.alpha = 0.5f
            gifImageView.alpha = 0.5f
            circleImg.alpha = 0.5f
            imgArrow?.alpha = 0.5f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This restores only the views that setHalfAlpha dims.
     */
    open fun resetHalfAlpha() {
        try {
            // The same order as setHalfAlpha applies: an unassigned imageView aborts before any
            // alpha is restored.
            imageView.alpha = 1f
            gifArrow?.alpha = 1f
            gifImageView.alpha = 1f
            circleImg.alpha = 1f
            imgArrow?.alpha = 1f
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
