package com.solrodor.commonui.widget.recyclerview.adapter

/**
 * 标注视图类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ViewType
