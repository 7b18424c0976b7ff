package com.calvato.mylibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.calvato.mylibrary.R
import com.calvato.mylibrary.bean.City
import com.calvato.mylibrary.bean.LocateState

/**
 * City list of the city picker: first a row with the located city (or the locating state), then
 * the hot cities, then every city under the capital initial of its pinyin ("#" when that is not a
 * letter). A section's title shows above its first row; getLetterPosition finds that row for a
 * letter of the SideLetterBar.
 */
class CityListAdapter(private val mContext: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(mContext)
    private val locateSection = mContext.getString(R.string.city_section_locate)
    private val hotSection = mContext.getString(R.string.city_section_hot)
    /** Rows after the locate row: the city and its section. */
    private val rows = ArrayList<Pair<City, String>>()
    private val letterIndexes = HashMap<String, Int>()
    private var locateState = LocateState.INIT
    private var locatedCity: String? = null
    private var onCityClickListener: OnCityClickListener? = null

    /**
     * cities must come sorted by pinyin, as the letter sections follow their order.
     */
    fun setData(cities: List<City>) {
        rows.clear()
        letterIndexes.clear()
        letterIndexes[locateSection] = 0
        for (city in cities) {
            if (city.isHot) {
                rows.add(Pair(city, hotSection))
            }
        }
        for (city in cities) {
            rows.add(Pair(city, initialOf(city.pinyin)))
        }
        for (i in rows.indices) {
            val section = rows[i].second
            if (!letterIndexes.containsKey(section)) {
                letterIndexes[section] = i + 1
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Position of the first row of the section, or -1 when the list has none.
     */
    fun getLetterPosition(letter: String): Int {
        return letterIndexes[letter] ?: -1
    }

    /**
     * state is one of LocateState's; city is the located city's name when state is SUCCESS.
     */
    fun updateLocateState(state: Int, city: String?) {
        locateState = state
        locatedCity = city
        notifyDataSetChanged()
    }

    fun setOnCityClickListener(listener: OnCityClickListener) {
        onCityClickListener = listener
    }

    override fun getCount(): Int = rows.size + 1

    override fun getItem(position: Int): Any? = if (position == 0) locatedCity else rows[position - 1].first

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (position == 0) TYPE_LOCATE else TYPE_CITY

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == 0) {
            val view = convertView ?: inflater.inflate(R.layout.item_city_locate, parent, false)
            view.findViewById<TextView>(R.id.tvCityLocateSection).text = locateSection
            val tvLocate = view.findViewById<TextView>(R.id.tvCityLocate)
            tvLocate.text = when (locateState) {
                LocateState.LOCATING -> mContext.getString(R.string.city_locating)
                LocateState.SUCCESS -> locatedCity
                LocateState.FAILED -> mContext.getString(R.string.city_locate_failed)
                else -> mContext.getString(R.string.city_locate_init)
            }
            tvLocate.setOnClickListener {
                if (locateState == LocateState.SUCCESS) {
                    onCityClickListener?.onCityClick(locatedCity ?: "")
                } else if (locateState != LocateState.LOCATING) {
                    onCityClickListener?.onLocateClick()
                }
            }
            return view
        }
        val view = convertView ?: inflater.inflate(R.layout.item_city_list, parent, false)
        val (city, section) = rows[position - 1]
        val tvSection = view.findViewById<TextView>(R.id.tvCitySection)
        val previous = if (position >= 2) rows[position - 2].second else null
        if (section != previous) {
            tvSection.visibility = View.VISIBLE
            tvSection.text = section
        } else {
            tvSection.visibility = View.GONE
        }
        val tvName = view.findViewById<TextView>(R.id.tvCityName)
        tvName.text = city.name
        tvName.setOnClickListener { onCityClickListener?.onCityClick(city.name) }
        return view
    }

    private fun initialOf(pinyin: String?): String {
        if (pinyin.isNullOrEmpty()) {
            return "#"
        }
        val c = Character.toUpperCase(pinyin[0])
        return if (c in 'A'..'Z') c.toString() else "#"
    }

    interface OnCityClickListener {
        fun onCityClick(name: String)

        fun onLocateClick()
    }

    companion object {
        private const val TYPE_LOCATE = 0
        private const val TYPE_CITY = 1
    }
}
