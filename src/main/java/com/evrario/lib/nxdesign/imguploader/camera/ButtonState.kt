package com.evrario.lib.nxdesign.imguploader.camera

/**
 * The states of CameraButton: idle (a tap takes a picture), pending (the return animation runs,
 * taps are ignored) and return (a tap goes back to the camera).
 */
sealed class ButtonState

object IdleState : ButtonState()

object PendingState : ButtonState()

object ReturnState : ButtonState()
