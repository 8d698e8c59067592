/*
 * Holds the gateway base URL and the relative endpoint paths that the cashier tasks place in their
 * Retrofit @POST annotations.
 */
package com.evrario.lib_cashier_core.network

object CashierNetworkAPIs {

    /**
     * This is a var, and each task reads it when doRequestData runs.
     */
    var BASE_HTTP_URL = "https://pay-gateway.example"

    const val URL_CASHIER_INFO = "pay/cashier/cashier"
    const val URL_GET_PAY_PARAMS = "pay/cashier/getpayparams"
    const val URL_RESULT_QUERY = "pay/cashier/payquery"
    const val URL_NOTIFY_STATUS = "pay/cashier/syncpaystatus"
    const val URL_VERIFY_SIGN_STATUS = "pay/cashier/verifysign"
    const val URL_TEST_PREPAY = "pay/cashier/testprepay"
}
