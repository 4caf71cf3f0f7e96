/*
 * A plain wrapper keeps the fragment manager and URL. show() creates an ImageFragment carrying the
 * URL in its arguments and shows it under TAG. The fragment builds a WebImageView in code, in a
 * full-screen theme, fits the image centred and dismisses itself on a tap.
 */
package app.core.ui.feature.image.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norneno.presentation.base.view.WebImageView

/** Shows the image at [url] over the whole screen; a tap closes it. */
class FullScreenImageDialog(private val fragmentManager: FragmentManager, private val url: String) {

    fun show() {
        // The URL travels in the arguments rather than a constructor, so the system can recreate
        // the fragment with its no-argument constructor and still find it.
        ImageFragment().apply { arguments = bundleOf(URL to url) }.show(fragmentManager, TAG)
    }

    class ImageFragment : DialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // setStyle only takes effect before the dialog is created, so it is called in
            // onCreate.
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebImageView(requireContext()).apply {
                loadUrl(requireArguments().getString(URL), scaleType = ImageView.ScaleType.FIT_CENTER)
                setOnClickListener { dismiss() }
            }
    }

    companion object {
        const val TAG = "FullScreenImageDialog"
        private const val URL = "url"
    }
}
