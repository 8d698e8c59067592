/*
 * Holds the one-click login flag as a string, empty by default.
 */
package com.solrodor.merchant.model

class OneClickLoginModel {
    /**
     * 模型层一键登录实体类
     * 是否可以一键登录
     */
    var isLogin = ""
}
