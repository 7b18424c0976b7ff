/*
 * Shows a list of period choices, taken from one of two string arrays according to the
 * "pubic_flag" extra, and returns the tapped entry to the caller. initData fills listDate, then
 * builds the adapter over it; a tap parses the chosen string and finishes with RESULT_OK.
 */
package com.calvato.hedian.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calvato.hedian.R
import com.calvato.hedian.adapter.TermOfValidityAdapter
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.iml.onAdappterListener

class ChooseTermOfValidityActiviity : BaseActivity(), onAdappterListener {

    @Volatile
    var termOfValidityAdapter: TermOfValidityAdapter? = null
    /**
     * 1, the default when the extra is absent, selects R.array.month_days; any other value selects
     * R.array.months.
     */
    var showType = 1

    @Volatile
    var listDate = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_term_of_validity_view)
        // Runs after setContentView because initData looks up rvList in that layout.
        initData()
    }

    override fun initData() {
        showType = intent.getIntExtra("pubic_flag", 1)
        if (showType == 1) {
            listDate.addAll(resources.getStringArray(R.array.month_days))
        } else {
            listDate.addAll(resources.getStringArray(R.array.months))
        }
        val manager = LinearLayoutManager(this)
        val decoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        termOfValidityAdapter = TermOfValidityAdapter(listDate)
        termOfValidityAdapter?.setAdapterClickListener(this)
        findViewById<RecyclerView>(R.id.rvList).apply {
            addItemDecoration(decoration)
            layoutManager = manager
            adapter = termOfValidityAdapter
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // postion must be non-null and within listDate, and the entry must be a decimal integer,
        // or this throws; an entry "12" yields 12.
        val s = listDate[postion!!]
        // Reuses the launching intent as the result, so its original extras are returned too.
        val intent = intent
        intent.putExtra("aliance_id", Integer.parseInt(s))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
