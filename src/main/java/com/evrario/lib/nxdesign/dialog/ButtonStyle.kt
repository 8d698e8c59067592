package com.evrario.lib.nxdesign.dialog

/**
 * 对话框按钮样式：[Normal] 普通(深灰字)，[Primary] 主按钮(主题色粗体)
 */
enum class ButtonStyle {
    Normal,
    Primary
}
