/*
 * Plain set of three constants with no fields or behavior.
 */
package com.miravio.tools.lib.woodpecker.fragment

internal enum class DriveType {
    Default, Ride, Walk
}
