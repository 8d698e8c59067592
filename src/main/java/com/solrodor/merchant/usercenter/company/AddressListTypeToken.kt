/*
 * Supplies Gson a concrete type for deserializing an AddressListItemModel from JSON.
 */
package com.solrodor.merchant.usercenter.company

import com.google.gson.reflect.TypeToken
import com.solrodor.merchant.model.AddressListItemModel

class AddressListTypeToken : TypeToken<AddressListItemModel>()
