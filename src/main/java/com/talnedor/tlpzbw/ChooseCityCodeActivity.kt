/*
 * Country dialing-code picker: it shows a scrolling list of countries with a "+code" label and
 * returns the tapped code to the caller under "areaCode". initViews builds the list off the main
 * thread (five fixed entries under the "#" index followed by those parsed from the
 * countryCityCode.json asset) and records where each index letter first appears. Back on the UI
 * thread it stores those positions in letterIndexMap and attaches CityAdapter. The side letter bar
 * reads letterIndexMap to jump through the list, so until loading ends the map is empty and
 * touches on it do nothing.
 */
package com.talnedor.tlpzbw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talnedor.tlpzbw.api.parser.CityListParser
import com.talnedor.app.entity.CountryCityEntity
import com.talnedor.app.utils.LogStorage
import com.talnedor.tlpzbw.view.MyCityLetterListView
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ChooseCityCodeActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_city_code)
        initViews()
    }

    /**
     * Maps an index letter to the list position of its first entry; written only on the UI thread
     * once the background load is done.
     */
    private val letterIndexMap = HashMap<String, Int>()

    private var layoutManager: LinearLayoutManager? = null


    fun initViews(){
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = RecyclerView.VERTICAL
        (findCachedView(R.id.listCity) as RecyclerView).layoutManager = layoutManager;
        doAsync {
            val list = ArrayList<CountryCityEntity>()
            list.add(CountryCityEntity("#","美国","US","1"));
            list.add(CountryCityEntity("#","英国","GB","44"));
            list.add(CountryCityEntity("#","法国","FR","33"));
            list.add(CountryCityEntity("#","意大利","IT","39"));
            list.add(CountryCityEntity("#","德国","DE","49"));
            val json = LogStorage.readAssetText(applicationContext, "countryCityCode.json")
            list.addAll(CityListParser.parseCityList(json))
            // remember the first position of every index letter
            val indexMap = HashMap<String, Int>()
            // An item starts a new group when it is first in the list or its index differs from
            // the one before it. For indexes #,#,#,#,#,A,A,B the map gets #→0, A→5, B→7; if a
            // letter shows up again after another group, put overwrites it with the later run's
            // start.
            list.forEachIndexed { index, item ->
                if(index==0|| (index-1>=0 && list[index-1].index != item.index)){
                    Log.e("ChooseCity", "key:" + item.index + " value:" + index);
                    indexMap.put(item.index, index)
                }

            }
            // The list and map are built in locals on the worker thread and only handed to the
            // field and the RecyclerView here, on the UI thread.
            uiThread {
                letterIndexMap.putAll(indexMap)
                (findCachedView(R.id.listCity) as RecyclerView).adapter = CityAdapter(list)
            }

        }

        (findCachedView(R.id.letter) as MyCityLetterListView).setOnTouchingLetterChangedListener(object : MyCityLetterListView.OnLetterChangedListener{
            override fun onLetterChanged(s: String?) {
                Log.e("ChooseCity", "index:" + s);
                Log.e("ChooseCity", "position:" + letterIndexMap[s]);
                // A letter missing from the map, or any letter touched before loading ends, yields
                // null and is ignored.
                if(letterIndexMap[s] != null) {
                    // Offset 0 places the group's first row at the top of the visible list.
                    layoutManager?.scrollToPositionWithOffset(letterIndexMap[s]!!, 0)
                    layoutManager?.stackFromEnd = true
                }
            }

        })

        (findCachedView(R.id.ivBack) as ImageView).setOnClickListener {
            // An empty code makes finishWithCode skip setResult, so going back reports a cancelled
            // result.
            finishWithCode("")
        }

    }



    fun finishWithCode(code: String) {
        // A tapped row with code "44" delivers "44" under "areaCode" with RESULT_OK; without
        // setResult the caller gets the default cancelled result.
        if (!TextUtils.isEmpty(code)) {
            val data = Intent()
            data.putExtra("areaCode", code)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    /**
     * Caches each findViewById result by id, creating the map on first use.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = (viewCache ?: return null as View)[id]
        if (view == null) {
            view = findViewById<View>(id)
            (viewCache ?: return null as View).put(id, view)
        }
        return view
    }

    /**
     * Holds the header, name and code views of one row, looked up once when the holder is created.
     */
    inner class CityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView: TextView
        val cityView: TextView
        val codeView:TextView

        init {
            letterView = itemView.findViewById(R.id.tvLetter)
            cityView = itemView.findViewById(R.id.tvCity)
            codeView = itemView.findViewById(R.id.tvCode)
        }
    }
    inner class CityAdapter(private val items: ArrayList<CountryCityEntity>) : RecyclerView.Adapter<CityViewHolder>() {
        override fun getItemCount(): Int {
            return items.size
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            return CityViewHolder(View.inflate(this@ChooseCityCodeActivity, R.layout.item_country_city, null))
        }
        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val item = items[position]
            // The header is made visible only for an "A" row whose previous row has another index,
            // which is never position 0; every other row sets it to GONE, and that also resets
            // recycled holders.
            if("A" == item.index && position-1 >=0 && "A" !=  items[position-1].index){
                holder.letterView.visibility = View.VISIBLE
            }else{
                holder.letterView.visibility = View.GONE
            }
            holder.cityView.text = item.cityName
            // The stored code has no plus sign; it is added here for display, and the click passes
            // back the bare code.
            holder.codeView.text = "+" + item.code
            holder.itemView.setOnClickListener {
                finishWithCode(item.code)
            }
        }
    }
}
