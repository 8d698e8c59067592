package com.evrario.lib_cashier_core.core

/**
 * Description: 代理接口回调，使用sealed标明枚举类型
 */

sealed class CashierResult {
    /**
     * 回调成功，billID 作为付款单号
     * @see billID 付款单号
     * @see tag 备注tag
     */
    class ResultSuccess(val billID: String, val tag: Any? = null) : CashierResult()

    /**
     * 回调取消，billID 作为下单单号
     * @see billID 付款单号
     * @see tag 备注tag
     */
    class ResultCancel(val billID: String, val tag: Any? = null) : CashierResult()

    /**
     * 回调失败，billID 作为下单单号
     * @see billID 付款单号
     * @see tag 备注tag
     */
    class ResultFail(val billID: String, val tag: Any? = null) : CashierResult()
}
