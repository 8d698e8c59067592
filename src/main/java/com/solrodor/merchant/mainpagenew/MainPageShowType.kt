/*
 * Lists the page modes: address books and map views.
 */
package com.solrodor.merchant.mainpagenew

// 显示的Page类型
enum class MainPageShowType {
    C_ADDRESS,// C端-地址簿
    KA_ADDRESS,// KA端-地址簿
    ORDERINFO_MAP,// 地图
    ORDERINFO_FULLSCREEN// 全屏地图
}
