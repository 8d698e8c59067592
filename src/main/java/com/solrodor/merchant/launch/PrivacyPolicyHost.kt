package com.solrodor.merchant.launch

/**
 * A screen that asks for the privacy consent; [agreePrivacy] runs the action once the user agrees.
 */
interface PrivacyPolicyHost {
    fun agreePrivacy(action: () -> Unit)
}
