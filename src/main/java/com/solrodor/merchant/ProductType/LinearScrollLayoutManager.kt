/*
 * Subclasses LinearLayoutManager with a null context and no added behaviour.
 */
package com.solrodor.merchant.ProductType

import androidx.recyclerview.widget.LinearLayoutManager

class LinearScrollLayoutManager protected  constructor(): LinearLayoutManager(null){


}
