/*
 * Shows a bonus history list with a toolbar, pull-to-refresh, a progress view and an empty-state
 * button. It never fetches data itself. Requests go out through two callbacks that the owner
 * registers, carrying the adapter's current offset and flags. Results come back through
 * onBonusesLoaded, which replaces the list, or appendBonuses, which extends it. The callbacks must
 * be registered before a refresh, updateItems call or report selection, because an unset callback
 * makes the request silently do nothing. Listeners and the layout manager are wired in
 * onFinishInflate, so a configuration change before inflation finishes has no effect.
 */
package com.norneno.presentation.feature.bonus.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.bonuses.BonusReport
import com.norneno.data.ws.response.ClientBonusesResponse
import com.norneno.presentation.base.navigation.AppScreens
import com.norneno.presentation.base.view.ShadowNotifyButton
import com.norneno.presentation.base.view.layoutManager.FSStaggeredGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import app.core.data.cache.CacheManager
import app.core.extensions.bindView
import app.core.extensions.getAccentColor as getPrimaryColor
import app.core.utils.getRouter
import app.core.extensions.hide
import app.core.extensions.isAdapterEmpty
import app.core.extensions.setVisible
import app.core.extensions.show
import app.core.ui.feature.bonus.adapter.BonusAdapter

class BonusViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), BonusView {

    private val bonusesToolbar: FSToolbar by bindView(R.id.bonusesToolbar)
    private val bonusesRefresh: SwipeRefreshLayout by bindView(R.id.bonusesRefresh)
    private val bonusesRecycler: RecyclerView by bindView(R.id.bonusesRecycler)
    private val bonusesEmpty: ShadowNotifyButton by bindView(R.id.bonusesEmpty)
    private val bonusesProgressView: View by bindView(R.id.bonusesProgressView)
    /**
     * Created in onFinishInflate and kept here so that a configuration change can recompute spans;
     * it stays null until then.
     */
    private var layoutManager: FSStaggeredGridLayoutManager? = null

    /**
     * Receives the adapter's current offset and the id of the bonus to continue after.
     */
    private var moreItemsCallback: ((Int, String) -> Unit)? = null

    /**
     * Receives the offset, showProgress, loadCache and clearCache, in the order updateItems passes
     * them.
     */
    private var firstItemsCallback: ((Int, Boolean, Boolean, Boolean) -> Unit)? = null

    private val bonusesAdapter: BonusAdapter by lazy { BonusAdapter() }

    /**
     * Reads the adapter's items directly, so it reflects the last replace or append, not whether
     * the empty button is visible.
     */
    val isBonusListEmpty
        get() = bonusesAdapter.items.isEmpty()

    fun setFirstItemsCallback(requestFirstItems: (Int, Boolean, Boolean, Boolean) -> Unit) {
        firstItemsCallback = requestFirstItems
    }

    fun setMoreItemsCallback(requestMoreItems: (Int, String) -> Unit) {
        moreItemsCallback = requestMoreItems
    }

    override fun showLoading() {
        bonusesProgressView.show()
    }

    override fun hideLoading() {
        bonusesProgressView.hide()
    }

    /**
     * Pull-to-refresh passes showProgress=false, loadCache=false and clearCache=true: the shared
     * CacheManager is wiped, the list stays visible, and the owner is asked for fresh data. The
     * offset is taken from the adapter as it is and is not reset to zero here.
     */
    override fun updateItems(showProgress: Boolean, loadCache: Boolean, clearCache: Boolean) {
        if (clearCache) CacheManager.clear()
        val offset = bonusesAdapter.currentOffset
        // Turns off the adapter's loading flag before the first-page request goes out.
        bonusesAdapter.isLoadingEnabled = false
        bonusesRecycler.setVisible(!showProgress)
        firstItemsCallback?.invoke(offset, showProgress, loadCache, clearCache)
    }

    /**
     * Can only show the empty button, never hide it, but it always stops the refresh spinner.
     */
    fun updateEmptyState() {
        if (bonusesAdapter.isAdapterEmpty) {
            bonusesEmpty.show()
        }
        bonusesRefresh.isRefreshing = false
    }

    /**
     * A null result, null data or an empty list shows the empty button and hides the list. For
     * example, data with 0 items leaves only the button visible.
     */
    fun onBonusesLoaded(result: ClientBonusesResponse?) {
        val items = result?.data
        bonusesEmpty.setVisible(items.isNullOrEmpty())
        bonusesRecycler.setVisible(!items.isNullOrEmpty())
        applyBonusesResponse(result)
    }

    private fun applyBonusesResponse(result: ClientBonusesResponse?) {
        // Stops the spinner before the adapter receives the possibly null data.
        bonusesRefresh.isRefreshing = false
        bonusesAdapter.replaceItems(result?.data)
    }

    // Requests the next page, starting after the given bonus
    private fun requestMoreAfterBonus(
            lastBonus: BonusReport?
    ) {
        // Without a bonus to continue from, no further page is requested.
        if (lastBonus == null) return
        val offset = bonusesAdapter.currentOffset
        moreItemsCallback?.invoke(offset, lastBonus.id)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        layoutManager?.updateSpanCount()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bonusesToolbar.setTitle(R.string.bonus_history)
        bonusesToolbar.setNavigationClickListener {
            getRouter().back()
        }

        bonusesRefresh.setColorSchemeColors(getPrimaryColor(context))
        bonusesRefresh.setOnRefreshListener {
            // Swipe gesture: a forced reload that bypasses and clears the cache.
            updateItems(
                    showProgress = false,
                    loadCache = false,
                    clearCache = true
            )
        }

        layoutManager = FSStaggeredGridLayoutManager(context, 1)
        bonusesRecycler.layoutManager = layoutManager
        bonusesRecycler.adapter = bonusesAdapter
        // Selecting a report asks the owner for the page that follows it.
        bonusesAdapter.setOnReportSelected { report ->
            requestMoreAfterBonus(report)
        }

        bonusesEmpty.setTitleAndButtonText(R.string.bonuses_empty_title, R.string.basket_empty_button)
        bonusesEmpty.setOnButtonClickListener {
            // From the empty state, the button leads to the menu screen.
            getRouter().navigateTo(AppScreens.menuScreen(), false)
        }
    }

    /**
     * Leaves the spinner and the empty/list visibility untouched; only onBonusesLoaded and
     * updateEmptyState change those.
     */
    fun appendBonuses(result: ClientBonusesResponse?) {
        bonusesAdapter.appendItems(result?.data)
    }

}
