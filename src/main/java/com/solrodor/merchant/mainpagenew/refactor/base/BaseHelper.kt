package com.solrodor.merchant.mainpagenew.refactor.base

/**
 * Helper a refactored page keeps for its lifetime.
 */
class BaseHelper
