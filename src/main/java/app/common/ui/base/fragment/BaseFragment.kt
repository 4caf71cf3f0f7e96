/*
 * Base fragment that gives subclasses the host activity as a non-null value.
 */
package app.common.ui.base.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

open class BaseFragment : Fragment() {

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    val activityNotNull: FragmentActivity
        get() = requireActivity()
}
