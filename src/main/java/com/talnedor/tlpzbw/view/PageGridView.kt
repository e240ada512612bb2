package com.talnedor.tlpzbw.view

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import com.talnedor.tlpzbw.R

/**
 * 分页的宫格：每页 2 行 4 列，左右滑动翻页。Each cell is item_page_grid; the item loads its own
 * image and binds its texts. Clicks report the position in the whole list, not in the page.
 * setData keeps the page that is showing, so a refresh after a click does not jump back.
 */
class PageGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var data: List<PageGridItem> = ArrayList()
    private var listener: PageGridItemClickListener? = null

    fun setData(data: List<PageGridItem>?) {
        this.data = data ?: ArrayList()
        val current = currentItem
        adapter = GridPagerAdapter()
        if (current < adapter!!.count) {
            setCurrentItem(current, false)
        }
    }

    fun setOnItemClickListener(listener: PageGridItemClickListener) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // wrap_content: as tall as the tallest page.
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            height = Math.max(height, child.measuredHeight)
        }
        var heightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthMeasureSpec, heightSpec)
    }

    private inner class GridPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return (data.size + PAGE_SIZE - 1) / PAGE_SIZE
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val start = position * PAGE_SIZE
            val grid = MyGridView(context)
            grid.numColumns = COLUMNS
            grid.adapter = PageAdapter(start, Math.min(PAGE_SIZE, data.size - start))
            grid.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
                listener?.onItemClick(start + i)
            }
            container.addView(grid)
            return grid
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    private inner class PageAdapter(private val start: Int, private val size: Int) : BaseAdapter() {

        override fun getCount(): Int {
            return size
        }

        override fun getItem(position: Int): Any {
            return data[start + position]
        }

        override fun getItemId(position: Int): Long {
            return (start + position).toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_page_grid, parent, false)
            val item = data[start + position]
            item.loadImage(parent.context, view.findViewById(R.id.iv_item_image))
            item.bindView(view)
            return view
        }
    }

    /**
     * One cell's data: the item shows its own image and texts.
     */
    interface PageGridItem {
        val label: String

        fun loadImage(context: Context, view: ImageView?)

        fun bindView(view: View?)
    }

    interface PageGridItemClickListener {
        fun onItemClick(position: Int)
    }

    companion object {
        private const val COLUMNS = 4
        private const val PAGE_SIZE = 8
    }
}
