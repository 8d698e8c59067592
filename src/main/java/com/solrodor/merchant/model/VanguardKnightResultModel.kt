/*
 * Counts how many reward sections a result holds: three entries inside activity_info plus one
 * wait-order reward, each adding one when present.
 */
package com.solrodor.merchant.model

class VanguardKnightResultModel(
        val activity_info: ActivityInfoModel?=null,
        val is_pop_windows: String?,
        val wait_order_info: WaitOrderRewardModel?=null){

    /**
     * Returns 0 to 4. For example, only pioneer_rider_info set plus a wait_order_info whose
     * activity_id is "" gives 1, because that reward counts only with a non-empty id.
     */
    fun totalQuantity():Int{
        var result = 0
        if (activity_info?.person_direct_info != null){
            result++
        }
        if (activity_info?.pioneer_rider_info != null){
            result++
        }
        if (activity_info?.accept_over_info != null){
            result++
        }
        if(wait_order_info != null && !wait_order_info.activity_id.isNullOrEmpty()){
            result++
        }
        return result
    }

}
