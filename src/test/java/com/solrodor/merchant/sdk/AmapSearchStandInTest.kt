package com.solrodor.merchant.sdk

import android.os.Looper
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.amap.api.services.core.PoiItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The search calls as the app's wrappers make them (common/AddrUtil.requestSugAddrData,
 * common/Utils.getCityWithLatLng); those files don't compile yet, so the calls are made here.
 */
@RunWith(RobolectricTestRunner::class)
class AmapSearchStandInTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun searchPois(keyword: String, city: String): List<PoiItem> {
        val query = PoiSearch.Query(keyword, "", city)
        query.cityLimit = true
        query.pageSize = 50
        var pois: List<PoiItem> = emptyList()
        val poiSearch = PoiSearch(context, query)
        poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(p0: PoiResult?, p1: Int) {
                assertEquals(AMapException.CODE_AMAP_SUCCESS, p1)
                pois = p0!!.pois
            }

            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {}
        })
        poiSearch.searchPOIAsyn()
        shadowOf(Looper.getMainLooper()).idle()
        return pois
    }

    @Test
    fun poiSearchReturnsPlacesNamedAfterTheKeywordInThatCity() {
        val pois = searchPois("星巴克", "杭州市")

        assertTrue(pois.isNotEmpty())
        pois.forEach {
            assertTrue(it.title, it.title.startsWith("星巴克"))
            assertEquals("杭州市", it.cityName)
        }
    }

    @Test
    fun reverseGeocodeOfAPlaceFoundReturnsItsAddress() {
        val place = searchPois("人民公园", "成都市").first()
        var result: RegeocodeResult? = null
        val query = RegeocodeQuery(LatLonPoint(place.latLonPoint.latitude, place.latLonPoint.longitude), 1000f, "autonavi")
        query.extensions = "all"
        val geocodeSearch = GeocodeSearch(context)
        geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult?, rCode: Int) {
                assertEquals(AMapException.CODE_AMAP_SUCCESS, rCode)
                result = regeocodeResult
            }

            override fun onGeocodeSearched(geocodeResult: GeocodeResult?, rCode: Int) {}
        })
        geocodeSearch.getFromLocationAsyn(query)
        shadowOf(Looper.getMainLooper()).idle()

        val address = result!!.regeocodeAddress
        assertEquals("成都市", address.city)
        assertEquals("人民公园", address.pois[0].title)
        assertEquals(place.snippet, address.pois[0].snippet)
    }
}
