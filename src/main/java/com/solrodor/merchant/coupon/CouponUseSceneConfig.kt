package com.solrodor.merchant.coupon

/**
 * 优惠券使用场景 id 到场景的对照表, CouponListItemModel 按 use_occasion 的 id 查找。
 * 1:业务特有 2:商家特有 3:业务+商家特有 4:新零售特有
 */
object CouponUseSceneConfig {

    private val sceneMap: Map<String, CouponUseScene> = listOf(
        CouponUseScene("1", "业务特有"),
        CouponUseScene("2", "商家特有"),
        CouponUseScene("3", "业务+商家特有"),
        CouponUseScene("4", "新零售特有")
    ).associateBy { it.id }

    fun getSceneMap(): Map<String, CouponUseScene> = sceneMap
}
