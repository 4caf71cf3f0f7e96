/*
 * Custom toolbar with a navigation slot, a title and a row of icon buttons. init inflates
 * custom_toolbar, installs a tinted back item, applies theme colors and reads the XML title and
 * back flag. The container's height then follows the screen orientation, on attach and on
 * configuration changes. addItem gives each ToolbarIconItem a fresh padded image view.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import app.core.extensions.bindView
import app.core.extensions.dpToPx
import app.core.utils.getAttrColor
import app.core.extensions.getColorCompat as getResColor
import core.common.utils.getResDimen
import app.core.extensions.getString as getResString
import app.core.extensions.setVisible as visible

class FSToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val toolbarNavigationView by bindView<FrameLayout>(R.id.toolbarNavigationView)
    private val toolbarContainer by bindView<LinearLayout>(R.id.toolbarContainer)
    private val toolbarTitle by bindView<BaseTextView>(R.id.toolbarTitle)

    /**
     * In edit mode, fixed dp values of 22 and 7 replace the dimension resources. iconColor
     * likewise uses color_accent instead of the colorToolbarIcon theme attribute.
     */
    private val iconSize =
        if (isInEditMode) context.dpToPx(22) else getResDimen(R.dimen.toolbar_icon_size)
    private val iconPadding =
        if (isInEditMode) context.dpToPx(7) else getResDimen(R.dimen.toolbar_icon_padding)
    val iconColor =
        if (isInEditMode) context.getResColor(R.color.color_accent, false) else context.getAttrColor(
            R.attr.colorToolbarIcon
        )

    /**
     * Assigning replaces whatever sits in the navigation slot, and the slot is shown only when the
     * new value is non-null.
     */
    var navigationView: ToolbarNavigationItem? = null
        set(value) {
            field = value
            toolbarNavigationView.removeAllViews()
            toolbarNavigationView.visible(value != null)
            value?.let { toolbarNavigationView.addView(it) }
        }

    var navigationClickListener: (() -> Unit)? = null

    init {
        inflate(context, R.layout.custom_toolbar, this)

        //По умолчанию доступен возврат к предыдущему экрану
        navigationView = BackToolbarItem(context)
        navigationView?.setColor(iconColor)
        // The listener sits on the slot, not on the item, so it keeps working after navigationView
        // is replaced. It reads navigationClickListener at click time.
        toolbarNavigationView.setOnClickListener { navigationClickListener?.invoke() }

        toolbarContainer.apply {
            background = ColorDrawable(context.getAttrColor(R.attr.colorToolbar))
        }
        toolbarTitle.apply {
            setTextColor(context.getAttrColor(R.attr.colorToolbarText))
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FSToolbar)
        try {
            // index 1: title resource, index 0: whether the navigation view is shown
            val titleRes = typedArray.getResourceId(1, 0)
            if (titleRes != 0) {
                setTitle(if (isInEditMode) context.getString(titleRes) else getResString(titleRes))
            }

            // Defaults to false. In that case the slot, which the navigationView setter above had
            // shown, is hidden again unless the attribute is true.
            val hasBack = typedArray.getBoolean(0, false)
            toolbarNavigationView.visible(hasBack)
        } finally {
            typedArray.recycle()
        }
    }

    private var orientation = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        orientation = context.resources.configuration.orientation
        applyOrientation(orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig != null) {
            val newOrientation = newConfig.orientation
            // Skips the relayout when the orientation is unchanged; other configuration changes
            // arrive here too.
            if (orientation == newOrientation) return

            applyOrientation(newOrientation)
        }
    }

    private fun applyOrientation(toOrientation: Int) {
        // Landscape uses the landscape height. Every other value, including undefined, uses the
        // portrait height, set as both the minimum and the layout height.
        when (toOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                toolbarContainer.apply {
                    minimumHeight = landscapeHeight
                    layoutParams.height = landscapeHeight
                }
            }
            else -> {
                toolbarContainer.apply {
                    minimumHeight = portraitHeight
                    layoutParams.height = portraitHeight
                }
            }
        }
        requestLayout()
        orientation = toOrientation
    }

    private val landscapeHeight by lazy {
        context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape)
    }

    private val portraitHeight by lazy {
        context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait)
    }

    fun addItem(item: ToolbarIconItem) {
        // Each call builds a new view. With the edit-mode values of a 22dp icon and 7dp padding,
        // it is 36dp wide and as tall as the container.
        BaseImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                iconSize + iconPadding * 2,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setPadding(iconPadding, 0, iconPadding, 0)
            setImageColor(iconColor)
            scaleType = ImageView.ScaleType.CENTER

            toolbarContainer.addView(this)
            // Binding comes after addView. The item then applies its own icon, visibility and
            // click handling to this view.
            item.bindImageView(this)
        }
    }

    fun clearItems() {
        toolbarContainer.removeAllViews()
    }

    fun setTitle(@StringRes resId: Int) {
        toolbarTitle.text = getResString(resId)
    }

    fun setTitle(text: String) {
        toolbarTitle.text = text
    }

    /** Property form of [setTitle] with a string resource. */
    var title: Int = 0
        @JvmName("titleRes") get
        @JvmName("setTitleRes") set(value) {
            field = value
            setTitle(value)
        }

    /**
     * Renamed for the JVM because its signature would otherwise clash with the setter generated
     * for navigationClickListener.
     */
    @JvmName("setNavigationClickListenerFn")
    fun setNavigationClickListener(listener: () -> Unit) {
        navigationClickListener = listener
    }

}
