package com.evrario.lib.nxdesign.imguploader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 大图预览：左右滑动查看图片，点击图片关闭
 */
class ImagePagerFragment : Fragment() {
    private var uris: List<SealedUri> = emptyList()
    private var position = 0
    private var attacher: ImageUploaderViewAttacher? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val pager = ViewPager(inflater.context)
        pager.setBackgroundColor(0xFF000000.toInt())
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = uris.size

            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                attacher?.display(image, uris[position])
                image.setOnClickListener { parentFragmentManager.beginTransaction().remove(this@ImagePagerFragment).commitAllowingStateLoss() }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        pager.currentItem = position
        return pager
    }

    companion object {
        fun show(activity: AppCompatActivity, containerId: Int, position: Int, uris: List<SealedUri>, attacher: ImageUploaderViewAttacher) {
            val fragment = ImagePagerFragment()
            fragment.uris = uris
            fragment.position = position
            fragment.attacher = attacher
            activity.supportFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
        }
    }
}
