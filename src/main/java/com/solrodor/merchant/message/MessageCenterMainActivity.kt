package com.solrodor.merchant.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrario.network.NetworkClient
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.messageDateTime
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.MessageExtmodel
import com.solrodor.merchant.model.MessageListModel
import com.solrodor.merchant.network.netservice.MessageAllReadOperateTask
import com.solrodor.merchant.network.netservice.MessageAllReadOperateTaskParams
import com.solrodor.merchant.network.netservice.MessageListTask
import com.solrodor.merchant.network.netservice.MessageListTaskParams
import com.solrodor.merchant.network.netservice.MessageReadOperateTask
import com.solrodor.merchant.network.netservice.MessageReadOperateTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus

/**
 * 消息中心：消息列表（第一页），点击标记已读并打开消息的链接（ext 里的 msg_url），右上角全部已读
 */
class MessageCenterMainActivity : BaseActivity() {

    private val adapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center_main)
        findViewById<View>(R.id.messageCenterBackIv).setOnClickListener { finish() }
        findViewById<View>(R.id.messageCenterReadAllTv).setOnClickListener { readAll() }
        findViewById<RecyclerView>(R.id.messageCenterRv).apply {
            layoutManager = LinearLayoutManager(this@MessageCenterMainActivity)
            adapter = this@MessageCenterMainActivity.adapter
        }
        loadMessages()
    }

    private fun loadMessages() {
        NetworkClient.with(this).request(MessageListTaskParams(), MessageListTask::class.java) {
            val result = it.resultStatus
            if (result is SealedResponseResultStatus.Success) {
                adapter.setData(result.guardResponse.result?.data ?: emptyList())
                findViewById<View>(R.id.messageCenterEmptyTv).visibility =
                    if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
    }

    private fun read(message: MessageListModel.MessageModel) {
        val msgId = message.msgId ?: return
        NetworkClient.with(this).request(MessageReadOperateTaskParams(msgId), MessageReadOperateTask::class.java) {
            if (it.resultStatus is SealedResponseResultStatus.Success) {
                message.status = 1
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** The message's link: "msg_url" of its ext JSON, opened in the web page. */
    private fun openLink(message: MessageListModel.MessageModel) {
        if (message.ext.isNullOrEmpty()) return
        val url = Gson().fromJson(message.ext, MessageExtmodel::class.java)?.msg_url
        if (!url.isNullOrEmpty()) MerchantHybridActivity.start(this, url)
    }

    private fun readAll() {
        NetworkClient.with(this).request(MessageAllReadOperateTaskParams(), MessageAllReadOperateTask::class.java) {
            if (it.resultStatus is SealedResponseResultStatus.Success) {
                loadMessages()
            }
        }
    }

    private inner class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        private val messages = ArrayList<MessageListModel.MessageModel>()

        fun setData(list: List<MessageListModel.MessageModel>) {
            messages.clear()
            messages.addAll(list)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
            MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_message_center, parent, false))

        override fun getItemCount(): Int = messages.size

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messages[position]
            holder.title.text = message.title
            holder.summary.text = if (message.summary.isNullOrEmpty()) message.content else message.summary
            holder.time.text = messageDateTime(message.createTimeSeconds)
            // 未读消息显示小红点
            holder.unread.visibility = if (message.status == 0) View.VISIBLE else View.INVISIBLE
            holder.itemView.setOnClickListener {
                if (message.status == 0) read(message)
                openLink(message)
            }
        }
    }

    private class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.messageItemTitleTv)
        val summary: TextView = view.findViewById(R.id.messageItemSummaryTv)
        val time: TextView = view.findViewById(R.id.messageItemTimeTv)
        val unread: View = view.findViewById(R.id.messageItemUnreadV)
    }
}
