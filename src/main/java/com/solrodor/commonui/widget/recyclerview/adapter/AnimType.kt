package com.solrodor.commonui.widget.recyclerview.adapter

/**
 * 标注动画类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AnimType
