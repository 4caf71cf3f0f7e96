/*
 * Lists the values the app currently holds: server URL, country zone, chain id, icon type, theme,
 * accent colour and template. They are read once in onViewCreated from ApiConfig,
 * BranchPreferences, AppSettings and OrderPreferences. Each pair of model name and value becomes a
 * titled row, and any null value is shown as the not-set string.
 */
package app.core.presentation.features.developer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.core.data.prefs.BranchPreferences
import app.core.data.settings.AppSettings
import app.core.storage.prefs.OrderPreferences
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.controller.ApiConfig
import com.norneno.presentation.base.view.titlelist.TextRowItem
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar

/** The developer settings: the server, country and chain, app type, theme, accent colour and template the app holds. */
class DeveloperSettingsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_developer_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<FSToolbar>(R.id.developer_toolbar).setTitle(R.string.system_settings)
        // Read once because both the theme name row and the template row come from it.
        val theme = OrderPreferences.getThemeSettings()
        val values = listOf(
            TextDataModelName.DEVELOPER_TEST_SERVER to ApiConfig.baseUrl,
            TextDataModelName.DEVELOPER_SETTINGS_ID_COUNTRY to BranchPreferences.country?.zone,
            TextDataModelName.DEVELOPER_SETTINGS_ID_CHAIN to AppSettings.getChainId()?.toString(),
            TextDataModelName.DEVELOPER_SETTINGS_APP_TYPE to OrderPreferences.iconType?.name,
            TextDataModelName.DEVELOPER_SETTINGS_THEME to theme?.themeName,
            TextDataModelName.DEVELOPER_SETTINGS_ACCENT_COLOR to OrderPreferences.getPrimaryColorName(),
            TextDataModelName.DEVELOPER_SETTINGS_TEMPLATE to theme?.template?.let { getString(it.hintRes) }
        )
        // Example: with no chain id saved, getChainId() gives null, so that row reads the not-set
        // string.
        val items = values.map { (model, value) ->
            TextRowItem(model, getString(model.hintResId), value ?: getString(R.string.developer_not_set))
        }
        // The section title is the DEVELOPER_SYSTEM_SETTINGS hint.
        view.findViewById<TitleListView>(R.id.developer_fields)
            .showItems(getString(TextDataModelName.DEVELOPER_SYSTEM_SETTINGS.hintResId), items)
    }

    companion object {
        fun newInstance() = DeveloperSettingsFragment()
    }
}
