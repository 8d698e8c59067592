/*
 * A FileProvider subclass that adds no behavior of its own.
 */
package com.evrario.upgrade

import androidx.core.content.FileProvider

class UpgradeProvider : FileProvider()
