package com.solrodor.merchant.mainpage.select

import androidx.fragment.app.Fragment

/**
 * The shop page of SelectActivity's filter pager.
 */
class ShopFragment : Fragment()
