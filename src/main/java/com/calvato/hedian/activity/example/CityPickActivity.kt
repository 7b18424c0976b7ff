/*
 * Shows a city picker built from the bundled city.json asset, sorted by pinyin, with a side letter
 * bar that scrolls the list to the chosen letter. onCreate calls initView, then initData, then
 * initListener. That order matters because initView creates mCityAdapter, and both initData and
 * getCityData dereference it with !!. Tapping a city only shows its name in a toast.
 */
package com.calvato.hedian.activity.example

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.mylibrary.adapter.CityListAdapter
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.City
import com.calvato.mylibrary.bean.CityPickerBean
import com.calvato.mylibrary.tools.GsonUtil
import com.calvato.mylibrary.tools.PinyinUtils
import com.calvato.mylibrary.tools.ReadAssetsFileUtil
import com.calvato.mylibrary.widget.SideLetterBar
import kotlinx.android.synthetic.main.activity_city_pick_view.*

import java.util.Collections

class CityPickActivity:BaseActivity(),View.OnClickListener {
    private var mCityAdapter: CityListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_pick_view)
        initView()
        initData()
        initListener()
    }

    override fun initView() {
        /* 导航-索引 */
        mLetterBar.setOverlay(overlay)
        // Each letter change asks the adapter for that letter's list position and jumps the list
        // there.
        mLetterBar.setOnLetterChangedListener(object : SideLetterBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                val position = mCityAdapter!!.getLetterPosition(letter)
                mListView!!.setSelection(position)
            }
        })
        /* 城市列表 */
        mCityAdapter = CityListAdapter(this)
        mListView!!.adapter = mCityAdapter
    }

    override fun initData() {
        getCityData()

        // This is registered only after getCityData has already filled the adapter.
        mCityAdapter!!.setOnCityClickListener(object : CityListAdapter.OnCityClickListener {
            override fun onCityClick(name: String) {
                Toast.makeText(this@CityPickActivity, name, Toast.LENGTH_SHORT).show()
            }


            override fun onLocateClick() {
                // The locate entry passes the fixed state 111 with no city to the adapter.
                mCityAdapter!!.updateLocateState(111, null)
            }
        })
    }

    override fun initListener() {
        cityPicBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.cityPicBack ->finish()
        }
    }

    fun getCityData() {
        val result = ReadAssetsFileUtil.getJson(this@CityPickActivity, "city.json")
        //利用gson解析
        val entity = GsonUtil.getBean(result, CityPickerBean::class.java)
        // The HashSet drops entries that City's equals/hashCode treat as equal, and it discards
        // order; the sort below restores a stable order.
        val cities: MutableSet<City> = HashSet<City>()
        for (area in entity.data.areas) {
            // Full-width ideographic spaces (U+3000) are removed from top-level area names only;
            // child names are used unchanged.
            val replace = area.name.replace("\u3000", "")
            // Only is_hot == 1 marks a city as hot; any other value gives false.
            cities.add(City(area.id, replace, PinyinUtils.getPinYin(replace), area.is_hot == 1))
            for (childern in area.children) {
                cities.add(City(childern.id, childern.name, PinyinUtils.getPinYin(childern.name), childern.is_hot == 1))
            }
        }
        val tempList: List<City> = ArrayList<City>(cities)
        // The whole pinyin strings are compared with case-sensitive String.compareTo, so "beijing"
        // sorts before "shanghai", grouping cities by first letter for the letter bar.
        Collections.sort(tempList, object : Comparator<City> {
            override fun compare(lhs: City, rhs: City): Int {
                val lhsFirstLetter: String = lhs.getPinyin()
                val rhsFirstLetter: String = rhs.getPinyin()
                return lhsFirstLetter.compareTo(rhsFirstLetter)
            }
        })
        mCityAdapter!!.setData(tempList)
    }

}
