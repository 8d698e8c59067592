/*
 * Badge text summing all message counts; a null list or null count adds zero.
 */
@file:JvmName("MessageCountModelKt")

package com.solrodor.merchant.model

/**
 * 所有消息条数之和，超过 99 时显示 "99+"
 */
val MessageCountModel.newsCount: String
    get() {
        var count = 0
        list?.forEach {
            count += it.count ?: 0
        }
        // E.g. a total of 110 gives "99+", while exactly 99 stays "99".
        if (count>99){
            return "99+"
        }else{
            return count.toString()
        }


    }
