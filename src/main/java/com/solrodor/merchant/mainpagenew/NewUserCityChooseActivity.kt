/*
 * Lets the user pick a city from a server-supplied list, sorted by pinyin, shown under sticky
 * letter headers and navigable with a letter side bar. onCreate reads the isSetCity flag, builds
 * the views and adapter, wires the side bar, then fetches the list. The success callback turns the
 * models into CityItems through build, sorts them, hands them to the adapter and attaches a header
 * decoration that reads group names from that same sorted list. A tapped city is either saved on
 * the server through SetCityTask or returned to the caller as the "extra_city" result.
 */
package com.solrodor.merchant.mainpagenew

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater

import com.solrodor.commonui.model.CityItem
import com.solrodor.commonui.widget.pinyinlist.PinyinComparator
import com.solrodor.commonui.widget.pinyinlist.PinyinHelper
import com.solrodor.commonui.widget.pinyinlist.SideBar
import com.solrodor.mapsdk.location.LocationManager
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.setOnRetryClickListener
import com.solrodor.merchant.common.showNormalView
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.setTextColorRes
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.CityListItemModel
import com.solrodor.merchant.network.rxservices.CityOpenListTask
import com.solrodor.merchant.network.rxservices.SetCityTask
import com.solrodor.merchant.widget.adapter.CityListAdapter
import com.solrodor.merchant.widget.decoration.GroupNameProvider
import com.solrodor.merchant.widget.decoration.StickyHeaderDecoration
import com.miravio.ktx.text.setSpanText
import kotlinx.android.synthetic.main.activity_newuser_city_choose.*

import java.util.Collections

class NewUserCityChooseActivity : BaseActivity2() {

    /**
     * Assigned in initView; the side bar listener and the request callbacks both read it, so
     * initView must run before them.
     */
    private lateinit var cityAdapter: CityListAdapter
    private val pinyinHelper = PinyinHelper()
    private val pinyinComparator = PinyinComparator()
    /**
     * Chooses what a tap does: true saves the city on the server, false returns it to the calling
     * activity. Read from the "isSetCity" extra, defaulting to false.
     */
    private var isSetCity = false

    init {
        setTitle("选择城市")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isSetCity = intent.getBooleanExtra("isSetCity", false)
        setContentLayout(R.layout.activity_newuser_city_choose)
        // Order matters: initView creates cityAdapter before setupSideBar and requestCityList use
        // it.
        initView()
        setupSideBar()
        requestCityList()
    }

    private fun initView() {
        prv_city.showNormalView()
        prv_city.setAllowLoad(false)
        prv_city.setAllowRefresh(false)
        val footer = LayoutInflater.from(this).inflate(R.layout.layout_net_error_with_btn_white, null)
        prv_city.setErrorView(footer)
        // A retry re-runs the whole fetch, including the loading indicator.
        prv_city.setOnRetryClickListener { requestCityList() }
        cityAdapter = CityListAdapter(this)
        cityAdapter.setOnItemClickListener {
            if (isSetCity) {
                requestSetNewUserCity(it.name ?: "")
            } else {
                val intent = Intent()
                intent.putExtra("extra_city", it.name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }

        // lastLocation can be null, in which case the run branch shows a failure prompt in the
        // theme colour. Otherwise only the city name inside the sentence gets the darker span
        // colour.
        LocationManager.getLastLocation()?.let { location ->
            tvLocationDesc?.setSpanText("当前定位城市：${location.city}") {
                text(location.city) {
                    color(R.color.color_666666)
                }
            }
            tvLocationDesc?.setTextColorRes(R.color.color_999999)
        } ?: run {
            tvLocationDesc?.text = "定位失败，请手动选择城市"
            tvLocationDesc?.setTextColorRes(R.color.color_main_theme)
        }

    }

    private fun setupSideBar() {
        pinyin_sidebar.setTextView(pinyin_tip)
        pinyin_sidebar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // Only the first character of the touched letter is used. getPositionForSection
                // returns -1 when no city has that letter, and the touch is then ignored.
                s.toCharArray()[0]?.let {
                    val position = cityAdapter.getPositionForSection(it)
                    if (position == -1) return
                    prv_city.pullableRecyclerView.recyclerView.scrollToPosition(position)
                }
            }
        })
    }

    private fun requestCityList() {
        showLoading()
        // The loading shown above is hidden in onRequestEnd.
        request(CityOpenListTask.Params(), CityOpenListTask::class.java) {
            onRequestEnd {
                hideLoading()
            }
            onSuccess {
                // A null result shows a toast and returns before the adapter is attached, so the
                // list stays empty.
                if (it.result == null) {
                    showToast("数据加载失败")
                    return@onSuccess
                }
                val items = it.result?.city_list?.build()
                items?.let { cityItems ->
                    Collections.sort(cityItems, pinyinComparator)
                    cityAdapter.setData(cityItems)
                }
                prv_city.setAdapter(cityAdapter)
                val decoration = StickyHeaderDecoration.Builder(object : GroupNameProvider {
                    override fun getGroupName(position: Int): String {
                        // Returns an empty group name when the list could not be built.
                        return items?.get(position)?.sortKey ?: ""
                    }
                })
                        .setOrientation(0)
                        .setHeaderHeight(dp2px(27f))
                        .setBackgroundColor(getColorFromRID(R.color.color_f5f5f5))
                        .setTextColor(getColorFromRID(R.color.color_666666_to_555555))
                        .setTextSize(dp2px(12f))
                        .setPaddingStart(dp2px(14f))
                        .build()
                prv_city.pullableRecyclerView.recyclerView.addItemDecoration(decoration)
            }
        }
    }

    private fun requestSetNewUserCity(cityName: String) {
        request(SetCityTask.Params(cityName), SetCityTask::class.java) {
            onRequestEnd {
                hideLoading()
            }
            onSuccess {
                // Closes the screen only on success, without setting a result.
                finish()
            }
        }
    }

    /**
     * Maps each model to a CityItem whose sortKey is the uppercased first letter of its pinyin, or
     * "#" when that letter is not A to Z. For example, "beijing" gives "B".
     */
    private fun List<CityListItemModel>.build(): ArrayList<CityItem> {
        val data = ArrayList<CityItem>()
        if (this.size < 0) return arrayListOf()
        forEach {
            val item = CityItem()
            item.cityId = it.city_id
            item.name = it.city_name
            val pinyin = pinyinHelper.toPinyin(it.city_name)
            // Inside also, it is the one-letter prefix; pinyin still holds the full spelling that
            // the prefix checks use.
            pinyin.substring(0, 1).toUpperCase().also {
                if (it.matches("[A-Z]".toRegex())) {
                    // Some pinyin prefixes get a fixed section letter
                    if (pinyin.startsWith("zhongqing")) {
                        item.sortKey = "C"
                    } else if (pinyin.startsWith("shamen")) {
                        item.sortKey = "X"
                    } else if (pinyin.startsWith("zhangchun")) {
                        item.sortKey = "C"
                    } else if (pinyin.startsWith("zhangsha")) {
                        item.sortKey = "C"
                    } else {
                        item.sortKey = it.toUpperCase()
                    }
                } else {
                    item.sortKey = "#"
                }
            }
            data.add(item)
        }
        return data
    }

    companion object {
        /**
         * Uses startActivityForResult, so the "extra_city" result reaches the caller's
         * onActivityResult with this requestCode.
         */
        fun start(context: Activity, requestCode: Int, isSetCity: Boolean = false) {
            val intent = Intent(context, NewUserCityChooseActivity::class.java)
            val fillExtras: Intent.() -> Unit = { putExtra("isSetCity", isSetCity) }
            fillExtras(intent)
            context.startActivityForResult(intent, requestCode)
        }
    }

}
