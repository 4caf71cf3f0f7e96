/*
 * Inflates the order form and waits for a district picked from its location row. When a result
 * comes back under "REQUEST_DISTRICT", it goes to the hosting MainActivity's chooseDistrict. After
 * that, the root view, which must be a ProcessOrderView, shows the district. newInstance stores
 * the order total in the fragment's arguments.
 */
package com.norneno.presentation.feature.processorder.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.base.navigation.ResultListener
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView

class ProcessOrderFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.process_order_fragment, container, false)

    /** The district chosen from the form's location row is where the order goes. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener is registered against this fragment for the "REQUEST_DISTRICT" key. The
        // result must be a String and the activity a MainActivity, or the casts below throw.
        FSResultHandler.handleResult("REQUEST_DISTRICT", this, object : ResultListener {
            override fun onResult(result: Any) = (requireActivity() as MainActivity).chooseDistrict(result as String) {
                (view as ProcessOrderView).showDistrict()
            }
        })
    }

    companion object {
        /**
         * The total goes under the "totalSum" key as a Double.
         */
        fun newInstance(totalSum: Double) = ProcessOrderFragment().apply { arguments = bundleOf("totalSum" to totalSum) }
    }
}
