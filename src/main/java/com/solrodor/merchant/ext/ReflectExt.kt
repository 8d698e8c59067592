package com.solrodor.merchant.ext

import java.lang.reflect.Constructor

private val constructors = HashMap<String, Constructor<*>>()

/**
 * Constructors looked up by reflection, kept by class name for reuse.
 */
fun constructorCache(): MutableMap<String, Constructor<*>> = constructors
