package com.solrodor.merchant.mainpage.select

import androidx.fragment.app.Fragment

/**
 * The date page of SelectActivity's filter pager.
 */
class DateFragment : Fragment()
