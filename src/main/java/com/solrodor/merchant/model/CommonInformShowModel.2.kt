package com.solrodor.merchant.model

fun ProtocolInfoModel.isNotEmpty(): Boolean {
    return protocol.isNotEmpty()
}

fun ProtocolItemModel.isNotEmpty(): Boolean {
    // Both name and url must be non-empty; an item with only one of them counts as empty.
    return name.isNotEmpty() && url.isNotEmpty()
}

fun SkyWelfafreModel.isNotEmpty(): Boolean {
    return sky_text.isNotEmpty() && sky_url.isNotEmpty()
}
