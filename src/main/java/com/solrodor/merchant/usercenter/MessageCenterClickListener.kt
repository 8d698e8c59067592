/*
 * Opens the message center from the user-center activity with an intent that carries no extras.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.solrodor.merchant.message.MessageCenterMainActivity

class MessageCenterClickListener(val activity: UserCenterNewActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context: Context = activity
        val intent = Intent(context, MessageCenterMainActivity::class.java)
        EmptyIntentBlock(intent)
        // FLAG_ACTIVITY_NEW_TASK is needed only when starting from a context that is not an
        // Activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
