/*
 * Publishes and removes three launcher dynamic shortcuts that open MainActivity at a given menu
 * section. refreshShortcuts and clearShortcuts are the entry points; both do nothing below API 25,
 * where ShortcutManager does not exist, and otherwise delegate to private helpers annotated for
 * that level. Each shortcut's id is id plus the MenuTypeItem name, built in createShortcut and
 * rebuilt separately in getShortcutIds, so the two must stay in step for removal to find what was
 * published.
 */
package com.norneno.presentation.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.core.data.prefs.AuthStorage
import app.core.extensions.getDrawableCompat as getDrawable
import app.core.extensions.getIconRes
import app.core.extensions.getString
import app.core.extensions.getTitleRes
import com.NorneNo.NaroFominskSushiBarNacumi.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity

object ShortcutHelper {

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun addShortcuts(context: Context) {
        val shortcuts = arrayListOf<ShortcutInfo>()
        // The first shortcut's label and icon follow the stored order type, so calling
        // refreshShortcuts again after that type changes updates it.
        shortcuts.add(createShortcut(context, getTitleRes(AuthStorage.getOrderType()), getIconRes(AuthStorage.getOrderType(), false), MenuTypeItem.MENU))
        shortcuts.add(createShortcut(context, R.string.title_sales, R.drawable.side_sale, MenuTypeItem.SALE))
        shortcuts.add(createShortcut(context, R.string.title_order_history, R.drawable.side_history, MenuTypeItem.ORDER_HISTORY))

        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        // setDynamicShortcuts replaces the whole published set, so repeated refreshes add no
        // duplicates; a null manager skips publishing silently.
        shortcutManager?.setDynamicShortcuts(shortcuts)
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun createShortcut(context: Context, @StringRes shortTextRes: Int, @DrawableRes iconRes: Int, menuTypeItem: MenuTypeItem): ShortcutInfo {
        // Example: MenuTypeItem.SALE gets the id idSALE.
        val builder = ShortcutInfo.Builder(context, "id${menuTypeItem.name}")
        builder.setShortLabel(getString(shortTextRes))
        builder.setIntent(createShortcutIntent(context, menuTypeItem))
        builder.setIcon(loadIcon(context, iconRes))
        return builder.build()
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun loadIcon(context: Context, @DrawableRes iconRes: Int): Icon {
        // Falls back to the launcher icon when the drawable can't be loaded
        val sourceDrawable = (getDrawable(context, iconRes)
                ?: ContextCompat.getDrawable(context, R.mipmap.ic_icon)!!)

        val monochromeBitmap = BitmapUtils.makeRoundIcon(context, sourceDrawable)
        return Icon.createWithBitmap(monochromeBitmap)
    }

    private fun createShortcutIntent(context: Context, menuTypeItem: MenuTypeItem): Intent {
        val intent = Intent(context, MainActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        // The section travels as its enum name string under EXTRA_TYPE_ITEM, and
        // EXTRA_IS_SHORT_CUT marks the launch as coming from a shortcut.
        intent.putExtra("EXTRA_TYPE_ITEM", menuTypeItem.name)
        intent.putExtra("EXTRA_IS_SHORT_CUT", true)
        return intent
    }

    private fun getShortcutIds(): List<String> {
        val ids = arrayListOf<String>()
        ids.add("id${MenuTypeItem.MENU.name}")
        ids.add("id${MenuTypeItem.SALE.name}")
        ids.add("id${MenuTypeItem.ORDER_HISTORY.name}")
        return ids
    }

    @TargetApi(Build.VERSION_CODES.N_MR1)
    private fun removeShortcuts(context: Context) {
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        shortcutManager?.removeAllDynamicShortcuts()
        val ids = getShortcutIds()
        // Removing dynamic shortcuts leaves copies the user pinned to the launcher; disabling by
        // id greys those out as well.
        shortcutManager?.disableShortcuts(ids)
    }

    fun refreshShortcuts(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            addShortcuts(context)
        }
    }

    fun clearShortcuts(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            removeShortcuts(context)
        }
    }
}
