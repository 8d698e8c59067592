/*
 * An exception with a fixed message about the upgrader not being initialized.
 */
package com.evrario.upgrade

class UpgraderNotInitException : Exception("Upgrader is not initialization !")
