/*
 * Field-free parameters that only name the manual shop-info sync path.
 */
package com.solrodor.merchant.network.netservice

/**
 * <pre>
 *     @desc      :  餐道-手动同步店铺信息
 * </pre>
 */
class CanDaoSynchornizeTaskParams : BaseRequestData(){
    override val path: String get() = "/na/common/synchornizeshopinfo"


}
