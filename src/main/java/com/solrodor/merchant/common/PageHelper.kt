/*
 * Tracks paging state for a list loaded page by page and merges each response into the current
 * data. The caller sets isRefresh, passes the current data and the new page to refreshData, and
 * reads pageStart for the next request. pageStart advances by the number of items or by one page,
 * depending on PageMode. Instances are built through Builder, which starts pageStart at the
 * default start.
 */
package com.solrodor.merchant.common

import com.solrodor.commonui.page.PageData

class PageHelper<BaseItemModel> private constructor(
        private var mDefaultPageStart: Int,
        private var mPageStart: Int,
        private var mPageSize: Int,
        private var mPageMode: PageMode
) {

    /**
     * 刷新数据
     */
    fun refreshData(origin: PageData<BaseItemModel>?, ret: PageData<BaseItemModel>?): PageData<BaseItemModel> {
        var paths = origin
        // A null ret returns origin unchanged; if both are null, the final !! throws
        // NullPointerException.
        if (ret != null) {
            val paginationResult = ret
            if (isRefresh) {
                // A refresh restarts from the default start and replaces the data. Example in item
                // mode from 0 with a total of 45: 20 items move pageStart to 20 and leave more to
                // load. Later loads of 20 and 5 reach 40 and 45, and at 45 items the total is met,
                // so loading stops.
                mPageStart = mDefaultPageStart
                val itemList = paginationResult.dataList()
                if (!isListEmpty(itemList)) {
                    when (mPageMode) {
                        PageMode.MODE_ITEM_INDEX -> mPageStart += itemList.size
                        // In page mode a non-empty page adds one, so a helper started at 1 asks
                        // for page 2 next.
                        PageMode.MODE_PAGE_INDEX -> mPageStart++
                    }
                }
                if (isListEmpty(itemList)) {
                    setCanLoadMore(false)
                } else {
                    if (itemList.size >= paginationResult.totalCount()) {
                        setCanLoadMore(false)
                    } else {
                        setCanLoadMore(true)
                    }
                }
                paths = paginationResult
            } else {
                val origin = paths
                if (origin != null) {
                    val itemList = paginationResult.dataList()
                    if (!isListEmpty(itemList)) {
                        when (mPageMode) {
                            PageMode.MODE_ITEM_INDEX -> mPageStart += itemList.size
                            PageMode.MODE_PAGE_INDEX -> mPageStart++
                        }
                    }
                    origin.appendList(itemList)

                    if (!isListEmpty(origin.dataList())
                            && origin.dataList().size >= origin.totalCount()) {
                        setCanLoadMore(false)
                    } else {
                        setCanLoadMore(true)
                    }
                } else {
                    // With no existing data, a load-more result is taken as it is and pageStart is
                    // not advanced.
                    paths = paginationResult
                }
            }
        }
        return paths!!
    }

    private fun <T> isListEmpty(list: List<T>?): Boolean {
        return list == null || list.isEmpty()
    }



    private var isAllDataLoaded = false

    private fun setCanLoadMore(canLoadMore: Boolean) {
        isAllDataLoaded = !canLoadMore
    }

    /**
     * The caller sets this before each refreshData call: true replaces the data and false appends
     * to it.
     */
    public var isRefresh: Boolean = true

    val pageStart: Int
        get() = mPageStart

    val pageSize: Int
        get() = mPageSize

    enum class PageMode {
        /**
         * 按条目顺序加载
         */
        MODE_ITEM_INDEX,
        /**
         * 按数据每页分页加载
         */
        MODE_PAGE_INDEX
    }

    class Builder<BaseItemModel> {
        private var defaultPageStart: Int = 0
        private var pageSize: Int = 20
        private var pageMode: PageMode =
                PageMode.MODE_ITEM_INDEX

        /**
         * 设置起始值
         */
        fun start(defaultPageStart: Int): Builder<*> {
            this.defaultPageStart = defaultPageStart
            return this
        }

        /**
         * 设置每页数据
         * @param pageSize 每页数据条数
         */
        fun size(pageSize: Int): Builder<*> {
            this.pageSize = pageSize
            return this
        }

        /**
         * 设置分页方式
         * @param mode 分页方式，按条目顺序或按数据每页
         */
        fun mode(mode: PageMode): Builder<*> {
            pageMode = mode
            return this
        }

        fun build(): PageHelper<BaseItemModel> {
            return PageHelper<BaseItemModel>(
                    defaultPageStart,
                    defaultPageStart,
                    pageSize,
                    pageMode
            )
        }
    }
}
