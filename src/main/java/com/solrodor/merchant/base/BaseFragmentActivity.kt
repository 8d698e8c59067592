package com.solrodor.merchant.base

/**
 * A screen that hosts fragments.
 */
open class BaseFragmentActivity : BaseActivity()
