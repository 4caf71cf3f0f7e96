package app.common.extensions

import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.ActivityField

/** The status log's icon for the branch's kind of business. */
object IconResolver {
    /**
     * Every kind of business, and null too, gets the same icon.
     */
    fun resolve(iconType: ActivityField?): Int = R.drawable.ic_history_action
}
