/*
 * RecyclerView adapter that shows the image URLs taken from a SlideTabInfo as banner rows. Each
 * row holds a rounded image view and a GIF view, and the GIF view is used when the URL ends in
 * ".gif". The visible view is loaded with Glide. A row click sends "Banner" to the web callback,
 * but only when the manager's repeat-click check passes.
 */
package com.tordarel.slidetablayoutlibrary.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.tordarel.slidetablayoutlibrary.R
import com.tordarel.slidetablayoutlibrary.model.viewmodel.SlideTabInfo
import com.tordarel.slidetablayoutlibrary.utils.SlideTabLayoutManager
import com.tordarel.slidetablayoutlibrary.view.childview.SlideWebView
import com.tordarel.slidetablayoutlibrary.view.toolsview.RoundImageView

import pl.droidsonroids.gif.GifImageView

/**
 * banner adapter
 */
class SlideBannerAdapter(
    context: Context,
    slideTabInfo: SlideTabInfo,
    callback: SlideWebView.WebCallBack
) : RecyclerView.Adapter<SlideBannerAdapter.BannerViewHolder>() {
    var context: Context? = null
    var items: List<String>? = null
    var url: String = ""
    private var callback : SlideWebView.WebCallBack? = null

    init {
        this.context = context
        this.url = slideTabInfo.url
        // The images are taken once here, so later changes to slideTabInfo are not seen by the
        // adapter.
        this.items = slideTabInfo.images?.toList()
        this.callback = callback
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        return BannerViewHolder(
            LayoutInflater.from(
                context
            ).inflate(
                R.layout.layout_slide_holder,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        try {
            // If loading throws, the click listener below is never set for this row; the catch
            // only prints the error.
            loadImage(items!![position], holder.roundImg!!, holder.gifImg!!)
            holder.itemView.setOnClickListener {
                // The callback fires only when isRepeatClick(1000L) returns true.
                if(SlideTabLayoutManager.instance.isRepeatClick(1000L)) {
                    callback?.callback("Banner")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //根据图片类型加载不同的图片
    private fun loadImage(url: String, circleImg: RoundImageView, gifImageView: GifImageView) {
        try {
            // Example: "a.gif" takes the GIF path, but "a.GIF" and "a.gif?x=1" do not, because
            // endsWith is case-sensitive and checks the very end of the string.
            if (url.endsWith(".gif")) {
                //加载gif动图
                loadGifImage(url, circleImg, gifImageView)
            } else {
                // Holders are recycled, so the GIF view from an earlier GIF row must be hidden
                // again.
                gifImageView.visibility = View.GONE
                circleImg.visibility = View.VISIBLE
                Glide.with(context!!)
                    .load(url)
                    .into(circleImg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //加载gif图必须要用asGif()
    private fun loadGifImage(url: String, circleImg: RoundImageView, gifImageView: GifImageView) {
        try {
            gifImageView.visibility = View.VISIBLE
            circleImg.visibility = View.GONE
            // asGif decodes an animated GIF instead of a still bitmap, and CircleCrop shapes it
            // into a circle.
            Glide.with(context!!)
                .asGif()
                .load(url)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(gifImageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Views are looked up once per inflated row. If an id is missing from the layout, the field
     * stays null and the `!!` in onBindViewHolder throws.
     */
    class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var gifImg: GifImageView? = null
        var roundImg: RoundImageView? = null

        init {
            gifImg = itemView.findViewById(R.id.gif)
            roundImg = itemView.findViewById(R.id.circle_img)
        }
    }
}
