package com.solrodor.merchant.shunshoufu

/**
 * Three constants naming payment origins: publish order and two wallet charge variants.
 */
enum class PayFrom {
    FROM_PUBLISH_ORDER,
    FROM_WALLET_CHARGE,
    FROM_WALLET_CHARGE_ORDER;
}
