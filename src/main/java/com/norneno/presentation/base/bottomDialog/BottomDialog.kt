/*
 * Shows a caller-supplied view inside a full-height bottom sheet, with optional action buttons
 * built through a DialogBuilder block. Factory.create stores the view, margin flag, builder and
 * lifecycle owner on a new instance and registers it as an observer, so the sheet dismisses itself
 * when that owner is destroyed. onCreateView inflates the binding, onViewCreated moves the content
 * view in and sizes it around the buttons, and onStart installs the drag callback. None of these
 * fields are saved, so an instance recreated by the system finds contentView null and dismisses
 * itself in onViewCreated.
 */
package com.norneno.presentation.base.bottomDialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.logging.ErrorLogger
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.core.databinding.BottomDialogBinding
import app.core.util.ContextUtils
import app.core.extensions.DialogUtils
import app.common.extensions.ResourceUtils
import app.core.utils.ViewUtils
import app.core.ui.base.dialog.DialogBuilder
import kotlin.math.abs

class BottomDialog : BottomSheetDialogFragment(), LifecycleObserver {

    private var contentView: View? = null
    private var noTopMargin: Boolean = false
    private var contentBuilder: (DialogBuilder.() -> Unit)? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var onViewReady: (() -> Unit)? = null
    private var _binding: BottomDialogBinding? = null
    /**
     * Absolute value of the last onSlide offset; it starts at 1 so the onStart check does not
     * dismiss a sheet that has never been dragged.
     */
    private var slideOffset: Float = 1f

    private fun expand() {
        bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun bottomSheetBehavior(): BottomSheetBehavior<FrameLayout>? =
        (dialog as? BottomSheetDialog)?.behavior

    /**
     * Valid only from onCreateView until onDestroy. onDestroyView still reads it, which is why
     * _binding is cleared in onDestroy and not earlier.
     */
    private val binding get() = _binding!!

    private fun attachSheetCallback() {
        // Clearing first stops each onStart from stacking another callback on the behavior.
        bottomSheetBehavior()?.setBottomSheetCallback(null)
        bottomSheetBehavior()?.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            private var lastState = BottomSheetBehavior.STATE_EXPANDED
            override fun onSlide(bottomSheet: View, offset: Float) {
                // Offsets run from 1 when expanded, through 0 at the collapsed position, to -1
                // when hidden. With peekHeight 0, reaching 0 means the sheet is out of view, so it
                // is dismissed.
                slideOffset = abs(offset)
                if (slideOffset <= 0f) {
                    dismissAllowingStateLoss()
                }
            }

            override fun onStateChanged(bottomSheet: View, state: Int) {
                // Only a settle that directly follows a user drag is handled, so the settling
                // caused by expand() or hideSheet() does not trigger this again. For example,
                // releasing at offset 0.5 hides the sheet, while releasing at 0.9 reopens it.
                if (lastState == BottomSheetBehavior.STATE_DRAGGING) {
                    when (state) {
                        BottomSheetBehavior.STATE_SETTLING -> {
                            // After a drag is released, snap the sheet open or hide it depending on how far it was pulled
                            if (slideOffset > 0.8) expand()
                            else hideSheet()
                        }
                    }
                }
                lastState = state
            }
        })
    }

    /**
     * Matches the first child of the button container whose tag equals the given tag. If no child
     * matches, nothing happens. Disabled buttons are drawn at 40% alpha.
     */
    fun setButtonEnabled(enable: Boolean, tag: String) {
        val container = binding.bottomDialogButtonContainer
        val buttons = (0 until container.childCount).map { container.getChildAt(it) }
        val button = buttons.find { it.tag == tag }
        button?.apply {
            isEnabled = enable
            alpha = if (enable) 1f else 0.4f
        }
    }

    fun setOnViewReady(callback: (() -> Unit)?) {
        onViewReady = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                // Opening expanded with collapsing skipped and a zero peek height means a drag
                // down goes straight toward hidden, with no half-open stop.
                bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
                bottomSheetBehavior()?.skipCollapsed = true
                bottomSheetBehavior()?.peekHeight = 0
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters from the owner so it no longer holds this fragment once the view is gone.
        lifecycleOwner?.lifecycle?.removeObserver(this)
        lifecycleOwner = null
        binding.bottomDialogContainer.removeAllViews()
        contentView = null
        onViewReady = null
        contentBuilder = null

    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onLifecycleEvent(lifecycleOwner: LifecycleOwner) {
        // The owner may already have saved its state, so the state-loss variant is used.
        dismissAllowingStateLoss()
    }

    override fun onStart() {
        super.onStart()
        attachSheetCallback()
        val state = bottomSheetBehavior()?.state
        // When restarted after the sheet was hidden or dragged fully down, it is dismissed instead
        // of shown again.
        if ((state == BottomSheetBehavior.STATE_HIDDEN) || (slideOffset <= 0f)) {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val view = contentView
        if (view == null) {
            dismissAllowingStateLoss()
            return
        }
        // A view can have only one parent, so it is detached first. Otherwise addView below would
        // throw.
        ViewUtils.removeFromParent(view)
        val context = context ?: return
        val colorBackground = ContextUtils.getColorFromAttr(context, R.attr.colorBackground)
        (binding.bottomDialogContentContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            if (noTopMargin) 0 else ContextUtils.dpToPx(context, 20)
        binding.bottomDialogContainer.background = ContextUtils.tintedDrawable(
            context,
            R.drawable.bg_bottom_dialog,
            colorBackground
        )
        val iconColor = ContextUtils.getColorFromAttr(context, R.attr.colorIconLight)
        binding.icon.setImageDrawable(ContextUtils.tintedDrawable(context, R.drawable.shape_bottom_dialog, iconColor))
        if (binding.bottomDialogContentContainer.childCount > 0) {
            binding.bottomDialogContainer.removeAllViews()
        }
        binding.bottomDialogContentContainer.addView(view)
        val dialogBuilder = DialogBuilder()
        contentBuilder?.invoke(dialogBuilder)
        val actionButtons = dialogBuilder.getButtons()
        // With no buttons, the button row is hidden and the content keeps only a fixed bottom
        // spacing.
        if (actionButtons.isEmpty()) {
            ViewUtils.gone(binding.bottomDialogButtonContainer)
                    ViewUtils.updateMargins(binding.bottomDialogContentContainer, bottom = ResourceUtils.getDimen(
                R.dimen.spacing_huge))
        }
        else {
            ViewUtils.visible(binding.bottomDialogButtonContainer)
            val buttonsHeight = DialogUtils.addButtons(binding.bottomDialogButtonContainer, actionButtons) {
                hideSheet()
            }
            // Reserves room under the content for the button row. For example, buttons 120px high
            // with margins of 16 and 8 give a bottom margin of 144.
            val bottomMargin = buttonsHeight + ((binding.bottomDialogButtonContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + ((binding.bottomDialogButtonContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            ViewUtils.updateMargins(binding.bottomDialogContentContainer, bottom = bottomMargin)
        }
        // Runs only after the content and buttons are in place, so the callback can safely use
        // setButtonEnabled.
        onViewReady?.invoke()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // IllegalStateException thrown by show is logged instead of crashing. In that case the
        // dialog is simply not shown.
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            ErrorLogger.log("BottomDialog ${e.message}")
        }
    }

    /**
     * When a behavior exists, the sheet is moved to hidden and the slide callback dismisses it at
     * offset 0. Without a dialog behavior, it is dismissed directly.
     */
    fun hideSheet() {
        if (bottomSheetBehavior() != null) {
            bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior()?.state = BottomSheetBehavior.STATE_HIDDEN
        } else super.dismissAllowingStateLoss()
    }

    companion object Factory {

        fun createAndShow(
            contentView: View,
            fragmentManager: FragmentManager,
            lifecycleOwner: LifecycleOwner,
            noTopMargin: Boolean,
            contentBuilder: (DialogBuilder.() -> Unit)?
        ): BottomDialog {
            // The class's simple name is used as the fragment tag.
            return create(contentView, lifecycleOwner, noTopMargin = noTopMargin,  contentBuilder).apply {
                    show(fragmentManager, BottomDialog::class.java.simpleName)
                }
        }

        fun create(
            contentView: View,
            lifecycleOwner: LifecycleOwner,
            noTopMargin: Boolean,
            contentBuilder: (DialogBuilder.() -> Unit)?
        ): BottomDialog {
            val instance = BottomDialog().apply {
                this.contentView = contentView
                this.noTopMargin = noTopMargin
                this.contentBuilder = contentBuilder
                this.lifecycleOwner = lifecycleOwner
            }
            // The observer is added here, before show, and removed in onDestroyView.
            lifecycleOwner.lifecycle.addObserver(instance)
            // Requests a dialog without a title, using the transparent dialog theme.
            instance.setStyle(STYLE_NO_TITLE, R.style.TransparentDialog)
            return instance
        }
    }
}
