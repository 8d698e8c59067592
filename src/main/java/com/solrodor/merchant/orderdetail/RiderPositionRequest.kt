/*
 * Fetches the rider's position for the order shown in OrderDetailActivity and redraws the map from
 * it, so it must be called from a coroutine. It starts the refresh spin and records the time, then
 * builds request params from detailModel and awaits the network task. If the response has no
 * result it returns before the map is touched. Otherwise it stores the position and re-runs the
 * loading state if the order status has changed. It then clears the map and draws an arc, pins and
 * a route; which points it connects depends on the status.
 */
package com.solrodor.merchant.orderdetail

import android.widget.ImageView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpage.orderlist.OrderStatus
import com.solrodor.merchant.model.OrderDetailModel
import com.solrodor.merchant.network.netservice.GetRiderPositionTask
import com.solrodor.merchant.network.netservice.GetRiderPositionTaskParams
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_order_detail.*

suspend fun OrderDetailActivity.requestRiderPosition() {

    val ivRefresh = findViewById<ImageView>(R.id.ivRefresh)
    ivRefresh.startAnimation(getRotateAnimation())
    // This is the time the request started, not when it finished.
    lastRefreshTime = System.currentTimeMillis()

    // shop_id is sent only when detailModel is an OrderDetailModel; for any other model type it is
    // null.
    val params =
            GetRiderPositionTaskParams(
                detailModel.real_order_id,
                detailModel.real_user_order_id,
                (detailModel as? OrderDetailModel)?.shop_id?.toString()
            )

    val task = NetworkClient.with(this).awaitRequest(params, GetRiderPositionTask::class.java)

    // An early return keeps the markers and route from the previous draw.
    val model = task.response?.result ?: return
    setRiderPosition(model)
    // 如果状态已经变了，那么要更新订单信息
    if (detailModel.ui_id != model.ui_id) {
        updateLoadingState(finishAffair = false, needToResetAffair = false)
    }

    // Everything is cleared so that each branch below draws from a blank map; if map is null,
    // nothing is cleared.
    this.mapView.map?.clear()

    when (model.ui_id) {
        OrderStatus.UNPAID.code -> {
            // For a customer, an unpaid order shows only the nearby riders; other roles see the
            // sender-to-receiver route.
            if (CacheManager.isCustomer()) {
                loadNearRiderMarkers(model)
            } else {
                drawRouteArc(model.sender_pos?.toALL(), model.receiver_pos?.toALL())
                addMarker(
                    resId = R.drawable.icon_map_pin_sender_s,
                    latLng = model.sender_pos
                )
                addMarker(
                    resId = R.drawable.icon_map_pin_receiver_b,
                    content =truncateText( detailModel.real_expect_time ?: ""),
                    latLng = model.receiver_pos,
                    time = detailModel.real_expect_time?.let(this::formatTime),
                    pinPersonResId = if (isPioneerRiderOrder) R.drawable.icon_order_detail_pioneer_rider else 0
                )
                drawRoute(model.sender_pos, model.receiver_pos)
            }
        }
        OrderStatus.DISPATCHING.code -> { //"派单中"
            if(CacheManager.isCustomer()){
                // A customer sees only the rider update while dispatching; other roles get the
                // same route and pins as for an unpaid order, with the sender and receiver icon
                // sizes swapped.
                updateRiderPosition(model)
            }else {
                drawRouteArc(model.sender_pos?.toALL(), model.receiver_pos?.toALL())
                addMarker(
                    resId = R.drawable.icon_map_pin_sender_b,
                    latLng = model.sender_pos
                )
                addMarker(
                    resId = R.drawable.icon_map_pin_receiver_s,
                    content =truncateText( detailModel.real_expect_time ?: ""),
                    latLng = model.receiver_pos,
                    time = detailModel.real_expect_time?.let(this::formatTime),
                    pinPersonResId = if (isPioneerRiderOrder) R.drawable.icon_order_detail_pioneer_rider else 0
                )
                drawRoute(model.sender_pos, model.receiver_pos)
            }
        }

        // The rider is heading to the sender, so the arc and the route join the rider and the
        // sender; the receiver pin is still shown.
        OrderStatus.FETCHING.code -> { //"取件中"
            drawRouteArc(model.rider_pos?.toALL(), model.sender_pos?.toALL())
            addMarker(
                resId = R.drawable.icon_map_pin_sender_s,
                latLng = model.sender_pos
            )

            addMarker(
                resId = R.drawable.icon_map_pin_receiver_b,
                content =truncateText( detailModel.real_expect_time ?: ""),
                latLng = model.receiver_pos
            )
            addMarker(
                resId = riderIcon,
                content = getPickupSubtitle(model.sender_pos, model.rider_pos),
                latLng = model.rider_pos
            )
            drawRoute(model.rider_pos, model.sender_pos)
        }
        OrderStatus.ATSHOP.code -> { // "已到店"
            // Here the arc and the route run from the sender to the rider, the reverse of the
            // order used while fetching.
            drawRouteArc(model.sender_pos?.toALL(), model.rider_pos?.toALL())
            addMarker(
                resId = R.drawable.icon_map_pin_sender_b,
                latLng = model.sender_pos
            )
            addMarker(
                resId = R.drawable.icon_map_pin_receiver_s,
                content =truncateText( detailModel.real_expect_time ?: ""),
                latLng = model.receiver_pos
            )
            addMarker(
                resId = riderIcon,
                content = getPickupSubtitle(model.sender_pos, model.rider_pos),
                latLng = model.rider_pos
            )
            drawRoute(model.sender_pos, model.rider_pos)
        }

        OrderStatus.SENDING.code -> { // "配送中"
            // During delivery the arc and the route join the rider and the receiver, and the
            // rider's subtitle comes from getRouteSubtitle instead.
            drawRouteArc(model.rider_pos?.toALL(), model.receiver_pos?.toALL())
            addMarker(
                resId = R.drawable.icon_map_pin_sender_s,
                latLng = model.sender_pos
            )
            addMarker(
                resId = R.drawable.icon_map_pin_receiver_b,
                content =truncateText( detailModel.real_expect_time ?: ""),
                latLng = model.receiver_pos
            )
            addMarker(
                resId = riderIcon,
                content = getRouteSubtitle(model.receiver_pos, model.rider_pos),
                latLng = model.rider_pos
            )
            drawRoute(model.rider_pos, model.receiver_pos)
        }
        else -> {
            // Any other status shows only the sender and receiver pins joined by a route, with no
            // rider marker and no time text.
            drawRouteArc(model.sender_pos?.toALL(), model.receiver_pos?.toALL())
            addMarker(
                resId = R.drawable.icon_map_pin_sender_b,
                latLng = model.sender_pos
            )

            addMarker(
                resId = R.drawable.icon_map_pin_receiver_b,
                latLng = model.receiver_pos
            )
            drawRoute(model.sender_pos, model.receiver_pos)
        }
    }
}
