package com.evrario.ui.banner

/**
 * One page of a banner: its data and its index in the data list.
 */
class BannerItem<T>(val data: T, val index: Int)
