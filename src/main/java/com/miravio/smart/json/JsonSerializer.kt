package com.miravio.smart.json

/**
 * The JSON helper under its other package name.
 */
typealias JsonSerializer = com.miravio.smart.util.JsonSerializer
