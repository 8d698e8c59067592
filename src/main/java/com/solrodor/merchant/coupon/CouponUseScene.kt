package com.solrodor.merchant.coupon

/**
 * A place a coupon can be used, by the id the server lists in a coupon's use_occasion.
 */
enum class CouponUseScene(val id: String, val title: String) {
    /** publishing an order */
    PublishOrder("1", "下单"),
    /** rewarding a rider (RewardCouponDialog) */
    RewardRider("2", "打赏");
}

/**
 * The known use scenes by id.
 */
object CouponUseSceneConfig {

    private val sceneMap: Map<String, CouponUseScene> = CouponUseScene.values().associateBy { it.id }

    fun getSceneMap(): Map<String, CouponUseScene> = sceneMap
}
