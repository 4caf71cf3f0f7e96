/*
 * Looks up the four views of the bottom dialog layout once, when the binding is created.
 */
package app.core.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R

/** The views of `bottom_dialog.xml`, as view binding would generate them. */
class BottomDialogBinding private constructor(val root: View) {

    /**
     * A missing id makes findViewById return null, and assigning that to a non-null property
     * throws NullPointerException. The layout must contain all four views.
     */
    val bottomDialogContainer: FrameLayout = root.findViewById(R.id.bottomDialogContainer)
    val bottomDialogContentContainer: FrameLayout = root.findViewById(R.id.bottomDialogContentContainer)
    val bottomDialogButtonContainer: LinearLayout = root.findViewById(R.id.bottomDialogButtonContainer)
    val icon: ImageView = root.findViewById(R.id.icon)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BottomDialogBinding {
            // Inflating without attaching keeps root as the inflated view itself rather than the
            // parent; attaching is done by hand below.
            val root = inflater.inflate(R.layout.bottom_dialog, parent, false)
            // When the parent is null, nothing is attached even if attachToParent is true.
            if (attachToParent) parent?.addView(root)
            return BottomDialogBinding(root)
        }
    }
}
