/*
 * An AppCompatActivity subclass with no members, left open for extension.
 */
package app.core.ui.base.activity

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
