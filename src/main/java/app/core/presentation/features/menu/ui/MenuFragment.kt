/*
 * Gets its controller and cart by injection in onViewCreated, then attaches a MenuPresenter to the
 * layout's MenuViewImpl root. It also listens for a "REQUEST_DISTRICT" result. The chosen name
 * goes to MainActivity.chooseDistrict; when that finishes, the activity is told the menu was
 * chosen and the view gets a fresh presenter. At most one presenter is live: the old one is
 * detached before a new one attaches, and onDestroyView detaches the last.
 */
package app.core.presentation.features.menu.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.extensions.createDialog
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.base.navigation.FSResultHandler
import com.norneno.presentation.base.navigation.ResultListener
import com.norneno.presentation.feature.main.activity.MainActivity
import com.norneno.presentation.feature.menu.view.MenuViewImpl

/** The menu screen: [MenuViewImpl] run by a [MenuPresenter]. */
class MenuFragment : Fragment() {

    /**
     * Set by the injection in onViewCreated; reading either field before that throws.
     */
    lateinit var controller: NorneNoController
    lateinit var cart: Cart

    private var presenter: MenuPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        App.getInstance().getAppComponent().inject(this)
        val menuView = view as MenuViewImpl
        attach(menuView)
    }

    /** Runs [menuView] by a new presenter; the view that an earlier one cleared gets its toolbar again. */
    private fun attach(menuView: MenuViewImpl) {
        presenter?.run { detach(); menuView.setupToolbar() }
        presenter = MenuPresenter(controller, cart).also { it.attach(menuView) }
        menuView.setDeliveryInfoAction { menuView.context.createDialog(null, menuView.headerView).show() }
        // Registered on every attach, including the one after a district change.
        FSResultHandler.handleResult("REQUEST_DISTRICT", this, object : ResultListener {
            // The result must be a String; any other type makes the cast throw.
            override fun onResult(result: Any) = chooseDistrict(result as String)
        })
    }

    /** The district chosen from the switch's list: delivery there, its branch data, then the menu anew. */
    private fun chooseDistrict(name: String) {
        // Outside MainActivity the chosen district is ignored.
        val activity = activity as? MainActivity ?: return
        // The callback can run after the view is gone; the as? cast then gives null and no
        // presenter is attached.
        activity.chooseDistrict(name) {
            activity.onLocationChosen(MenuTypeItem.MENU)
            (view as? MenuViewImpl)?.let(::attach)
        }
    }

    override fun onDestroyView() {
        presenter?.detach()
        presenter = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = MenuFragment()
    }
}
