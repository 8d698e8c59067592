/*
 * Marker interface with no members; implementing it makes a model Serializable.
 */
package com.solrodor.merchant.model

import java.io.Serializable

interface IModel : Serializable
