package app.core.presentation.features.screenq.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.extensions.createDialog
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.domain.App
import com.norneno.domain.Cart
import com.norneno.domain.controller.NorneNoController
import com.norneno.presentation.feature.menu.view.MenuViewImpl

/** The menu screen: [MenuViewImpl] run by a [MenuPresenter]. */
class ScreenQFragment : Fragment() {

    lateinit var controller: NorneNoController
    lateinit var cart: Cart

    private var presenter: MenuPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_menu, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        App.getInstance().getAppComponent().inject(this)
        val menuView = view as MenuViewImpl
        presenter = MenuPresenter(controller, cart).also { it.attach(menuView) }
        menuView.setSelectAction { menuView.context.createDialog(null, menuView.headerView).show() }
    }

    override fun onDestroyView() {
        presenter?.detach()
        presenter = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = ScreenQFragment()
    }
}
