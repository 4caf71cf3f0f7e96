/*
 * Adapts a location title and its selected name to TitleListItem, so a title list can show the
 * entry as a click-type input row.
 */
package com.norneno.data.dto.locations

import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.InputType
import com.norneno.presentation.base.view.titlelist.TitleListItem

data class LocationTitleModel(
  val dataModelName: TextDataModelName,
  val locationTitle: String,
  var locationName: String? = null,
  var enableClick: Boolean = true
) : TitleListItem {

  override val inputViewType: InputType
    get() = InputType.CLICK

  override val modelName: TextDataModelName
    get() = dataModelName

  override val title: String
    get() = locationTitle

  /**
   * locationName defaults to null, so the message stays null until a name is assigned.
   */
  override val message: String?
    get() = locationName

  /**
   * Returns the mutable enableClick flag, which is true by default.
   */
  override fun switchClick(): Boolean = enableClick
}
