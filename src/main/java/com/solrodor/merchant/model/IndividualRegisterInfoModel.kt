/*
 * Holds an individual registration's basic, business, logistic and verification sections, a cancel
 * text and verify nodes; every field is nullable, mutable and defaults to null.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class IndividualRegisterInfoModel(
    var basic_info: BasicRegisterInfo? = null, var business_info: BusinessRegisterInfo? = null,
    var logistic_info: LogisticRegisterInfo? = null,
    var verify_info: VerifyInfo? = null,
    var logistic_cancel_text: String? = null,
    var verify_node: List<VerifyNodeModel>? = null
) : Serializable
