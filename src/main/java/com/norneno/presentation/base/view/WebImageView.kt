/*
 * Loads an image URL through Glide into a TopFillImageView layered over a hidden progress spinner.
 * The view acts as its own Glide listener. loadUrl rewrites the URL and blanks hosts with
 * underscores. It switches to the default image URL from OrderPreferences when the URL is empty or
 * matches the last failed one, and skips the request when the hosting BaseActivity is finishing or
 * destroyed. It then applies the scale, circle-crop and blur options. On failure the listener
 * retries once with the default image, guarded by loadPending, and stores the failed URL in
 * lastUrl. A success re-arms the retry.
 */
package com.norneno.presentation.base.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import app.core.storage.prefs.OrderPreferences
import app.core.ui.base.activity.BaseActivity
import app.core.util.ContextUtils
import app.core.extensions.hide as hideView
import app.core.extensions.show as showView
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norneno.domain.logging.ErrorLogger
import com.norneno.presentation.utils.GlideApp
import com.norneno.presentation.utils.transformation.BlurTransformation
import java.net.URL

class WebImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr),
    RequestListener<Drawable> {

    /**
     * Public, so callers can style or size the image directly.
     */
    val imageView: TopFillImageView = TopFillImageView(context)
    private val progressContainer: FrameLayout = FrameLayout(context)
    /**
     * The URL actually requested, after rewriting and any switch to the default.
     */
    private var currentUrl: String? = null
    /**
     * The currentUrl that last failed. A later loadUrl with an equal imageUrl goes straight to the
     * default image.
     */
    private var lastUrl: String? = null
    /**
     * True while the one fallback retry is still available; onLoadFailed clears it and
     * onResourceReady sets it again.
     */
    private var loadPending: Boolean = true

    private val isActivityAlive: Boolean
        get() {
            // Only BaseActivity contexts are checked; any other context counts as alive.
            if (context is BaseActivity) {
                val activity = context as Activity
                return !activity.isDestroyed && !activity.isFinishing
            }
            return true
        }

    init {
        // The spinner container is added first, so the image view added later draws on top of it.
        progressContainer.hideView()
        addView(progressContainer)

        val progressBar = ProgressBar(context)
        val imageLoadSize = ContextUtils.getDimensionPixelSize(context, R.dimen.image_loader_height_width)
        progressBar.layoutParams = FrameLayout.LayoutParams(imageLoadSize, imageLoadSize, Gravity.CENTER)
        progressContainer.addView(progressBar)

        // SRC_IN recolours the spinner with the progress colour while keeping its shape.
        progressBar.indeterminateDrawable.setColorFilter(ContextUtils.getProgressColor(context), PorterDuff.Mode.SRC_IN)

        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(imageView)

        showImageAndHideLoader()
    }

    private fun showImageAndHideLoader() {
        imageView.setBackgroundColor(Color.TRANSPARENT)
        progressContainer.hideView()
        imageView.showView()
    }

    private fun showLoader() = progressContainer.showView()

    /**
     * Trace: a load of "a" fails, so lastUrl becomes "a", loadPending becomes false and the
     * default is posted. If the default also fails, loadPending is false, so the view just shows.
     * Posting moves the new request out of Glide's callback. Returning false leaves Glide's normal
     * failure handling in place.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        // After a failure, retry once with the default image
        if (loadPending && OrderPreferences.getDefaultImageUrl() != null) {
            lastUrl = currentUrl
            loadPending = false
            post {
                loadUrl(OrderPreferences.getDefaultImageUrl(), scaleType = ImageView.ScaleType.FIT_CENTER)
            }
        } else {
            showImageAndHideLoader()
        }
        return false
    }

    /**
     * A success re-arms the fallback, so the next failure may retry again.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        loadPending = true
        showImageAndHideLoader()
        return false
    }

    /**
     * Sets a drawable directly, with no Glide request and without touching the spinner or the URL
     * state.
     */
    fun setDrawable(drawable: Drawable?, scaleType: ImageView.ScaleType? = ImageView.ScaleType.CENTER_INSIDE) {
        imageView.scaleType = scaleType
        imageView.setImageDrawable(drawable)
    }

    // The basket row's call form: loadUrl(url, false, withFade = true).
    fun loadUrl(imageUrl: String?, isShowProgressBar: Boolean, withFade: Boolean) = loadUrl(imageUrl, isShowProgressBar)

    /**
     * A spinner shown here is hidden only by the listener callbacks once a request finishes.
     */
    fun loadUrl(
            imageUrl: String?,
            isShowProgressBar: Boolean = false,
            blurRadius: Int = 0,
            scaleType: ImageView.ScaleType? = null,
            circleCrop: Boolean = false,
            skipMemoryCache: Boolean = false) {

        if (isShowProgressBar) {
            showLoader()
        }
        // Rewrites the first match of the prefix case-insensitively. A null imageUrl leaves
        // currentUrl null.
        currentUrl = imageUrl?.replaceFirst("http://shop.example", "http://m.shop.example", true)
        imageUrl?.let {
            try {
                // Hosts containing an underscore are not loaded
                URL(it).host?.let { host ->
                    if (host.contains("_")) {
                        currentUrl = null
                    }
                }
            } catch (exc: Exception) {
                // A URL that cannot be parsed is only logged, and loading goes on with the
                // rewritten currentUrl.
                ErrorLogger.log(exc)
            }
        }

        var loadScaleType = scaleType
        // Example: after "a" has failed, loadUrl("a") loads the default with FIT_CENTER and
        // ignores the requested scaleType. A null or "" imageUrl does the same.
        if (imageUrl.isNullOrEmpty() || imageUrl == lastUrl) {
            loadScaleType = ImageView.ScaleType.FIT_CENTER
            currentUrl = OrderPreferences.getDefaultImageUrl()
        }

        // No Glide request is made for a finishing or destroyed activity.
        if (!isActivityAlive) {
            return
        }

        GlideApp
                .with(this)
                .apply {
                    load(currentUrl)
                            .skipMemoryCache(skipMemoryCache)
                            .listener(this@WebImageView)
                            .apply {
                                // Only these three scale types map to Glide transforms. Any other
                                // type, or null, loads the image untransformed.
                                when (loadScaleType) {
                                    ImageView.ScaleType.CENTER_CROP -> centerCrop()
                                    ImageView.ScaleType.CENTER_INSIDE -> centerInside()
                                    ImageView.ScaleType.FIT_CENTER -> fitCenter()
                                    else -> dontTransform()
                                }
                            }
                            .apply {
                                if (circleCrop) this.circleCrop()
                            }
                            .apply {
                                // A radius below 1, such as the default 0, means no blur.
                                if (blurRadius >= 1) {
                                    transform(BlurTransformation(this@WebImageView.context, blurRadius))
                                }
                            }
                            .into(imageView)
                }
    }

    /** Call form with the `url` and `withCenterCrop` names (SalesItemView). */
    fun loadUrl(url: String?, withCenterCrop: Boolean, scaleType: ImageView.ScaleType?) =
        loadUrl(imageUrl = url, scaleType = if (withCenterCrop) ImageView.ScaleType.CENTER_CROP else scaleType)

    /**
     * The aspect ratio is handed to TopFillImageView.
     */
    fun setSize(width: Int, height: Int) {
        imageView.setAspectRatio(width, height)
    }

    fun setImageBackgroundColor(@ColorInt color: Int) {
        imageView.setBackgroundColor(color)
    }

    fun setTopFill(enable: Boolean) {
        // The scale type becomes MATRIX even when enable is false.
        imageView.scaleType = ImageView.ScaleType.MATRIX
        imageView.setTopFill(enable)
    }
}
