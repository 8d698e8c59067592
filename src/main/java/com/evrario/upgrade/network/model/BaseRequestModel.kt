package com.evrario.upgrade.network.model

open class BaseRequestModel
