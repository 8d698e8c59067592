/*
 * Opens the confirm page for a tapped address; the Boolean argument is ignored, so every call
 * starts PoiSearchResultConfirmActivity with the model.
 */
package com.solrodor.merchant.orderdetail.modify

import com.solrodor.merchant.model.AddressListItemModel

class AddressItemClickHandler(private val activity: ModifySearchAddressActivity)
    : (Boolean, AddressListItemModel) -> Unit {
    override fun invoke(isChecked: Boolean, model: AddressListItemModel) {
        PoiSearchResultConfirmActivity.start(activity, model)
    }

}
