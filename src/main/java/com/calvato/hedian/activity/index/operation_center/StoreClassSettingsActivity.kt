/*
 * Shows and edits a league's store categories, then hands the edited set back to the caller.
 * initView reads the league id, a mode flag and an optional serialized LeagueSortsBean. With no
 * bean it starts in save mode with a new bean whose allSort is 0; with a bean it copies its
 * categories into listSort and sets the switch. listSort is shared with the adapter, and a touch
 * helper built from the adapter is attached to the list. Category switches, the create dialog and
 * the edit/save label all change listSort. Leaving by the back button or the back key writes
 * listSort into the bean and returns it as the activity result.
 */
package com.calvato.hedian.activity.index.operation_center

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.hedian.adapter.StoreClassAdapter
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.bean.LeagueSortsBean
import com.calvato.mylibrary.dialog.CreatClassDialog
import com.calvato.mylibrary.iml.ItemTouchHelperAdapter
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.onAdappterListener
import com.calvato.mylibrary.widget.SimpleItemTouchHelperCallback

class StoreClassSettingsActivity : BaseActivity(), View.OnClickListener, onAdappterListener, OnDialogListener {


    @Volatile
    var leagueSortsBean: LeagueSortsBean? = null

    /**
     * League id from the "pubic_flag" extra; it is forwarded to the two activities this screen
     * opens.
     */
    @Volatile
    var leagueld = 0

    @Volatile
    var storeClassAdapter: StoreClassAdapter? = null

    @Volatile
    var listSort = ArrayList<LeagueSortsBean.LeagueSortBean>()

    /**
     * 1->隐藏设置按钮， 2->可进入分类下的店铺
     */
    @Volatile
    var isEdit: Int = 1

    /**
     * 是否传入了联盟分类数据
     */
    @Volatile
    var isClick: Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_class_settings_view)
        initView()
        initData()
        initListener()

    }

    override fun initView() {
        leagueld = intent.getIntExtra("pubic_flag", 0)
        isEdit = intent.getIntExtra("pubic_other_flag", 1)
        // Only mode 2 keeps the settings button; the default 1 hides it.
        if (isEdit == 1) {
            findViewById<Button>(R.id.seetingBtn).visibility = View.GONE
        }
        leagueSortsBean =
            intent.getSerializableExtra("pubic_params") as LeagueSortsBean?

        if (leagueSortsBean == null) {
            findViewById<TextView>(R.id.tvEdit).run {
                text = "保存"
                setTextColor(resources.getColor(R.color.rad))
            }
            leagueSortsBean = LeagueSortsBean().apply {
                allSort = 0
            }
        } else {
            isClick = true
            var allSort = leagueSortsBean?.allSort
            // A null allSort leaves the switch off. The check-change listener is added later in
            // initListener, so setting isChecked here does not write back into the bean.
            findViewById<Switch>(R.id.isFySwitch).isChecked = allSort != null && allSort == 1

            // The categories are copied into listSort, which the adapter reads. The bean's own
            // leagueSort is only replaced by listSort on save or exit.
            leagueSortsBean?.leagueSort?.let { listSort.addAll(it) }
        }

    }


    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<TextView>(R.id.tvEdit).setOnClickListener(this)
        findViewById<Button>(R.id.seetingBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvCreateClass).setOnClickListener(this)
        findViewById<Switch>(R.id.isFySwitch).setOnCheckedChangeListener { buttonView, isChecked ->
            leagueSortsBean?.allSort = if (isChecked) 1 else 0
        }
    }

    override fun initData() {
        val linearLayoutManager = LinearLayoutManager(this)
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        storeClassAdapter = StoreClassAdapter(this, listSort)
        storeClassAdapter?.setOnAdapterListener(this)
        storeClassAdapter?.showType = StoreClassAdapter.ShowType.NORMAL
        val itemTouchHelper = ItemTouchHelper(
            SimpleItemTouchHelperCallback(
                storeClassAdapter as ItemTouchHelperAdapter?,
                this
            )
        )
        itemTouchHelper.attachToRecyclerView(findViewById<RecyclerView>(R.id.rvList))
        findViewById<RecyclerView>(R.id.rvList).run {
            layoutManager = linearLayoutManager
            addItemDecoration(itemDecoration)
            adapter = storeClassAdapter
        }
    }

    override fun onAdappterViewClick(postion: Int?, data1: Any?, data2: Any?, view: View?) {
        // data1 must be an Int. Type 1 comes from a category's switch, with data2 as a Boolean,
        // and is stored as 1 or 0. Type 2 is a row tap.
        val type = data1 as Int
        when (type) {
            1 -> {
                val state = data2 as Boolean
                listSort[postion!!].state = if (state) 1 else 0
            }

            2 -> {
                // Opening the stores under a category needs both a passed-in bean and mode 2. For
                // example, a screen opened with no bean ignores row taps.
                if (isClick && isEdit == 2) {
                    val intent = Intent(this, ClassDownStoreActivity::class.java)
                    intent.putExtra("pubic_flag", leagueld)
                    val bundle = Bundle()
                    bundle.putSerializable("pubic_params", listSort[postion!!])
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 回调监听的数据
     *
     * @param position Int
     * @param data Any?
     * @param data2 Any?
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Position 1 is the create dialog's result: data becomes the name, so a null turns into
        // "null", and data2 must be a Boolean for the state. The new category is appended with no
        // id set.
        when (position) {
            1 -> {
                var sortName = "" + data
                listSort.add(LeagueSortsBean.LeagueSortBean().apply {
                    this.sortName = sortName
                    state = if (data2 as Boolean) 1 else 0
                })
                storeClassAdapter?.notifyDataSetChanged()
            }
        }

    }


    override fun onClick(v: View?) {
        when (v?.id) {
            //编辑
            R.id.tvEdit -> findViewById<TextView>(R.id.tvEdit).run {
                // The label itself holds the mode. When it reads 编辑, the list enters EDITOR mode;
                // any other text, such as 保存, is handled as a save.
                var trim = this.text.toString().trim()
                if ("编辑" == trim) {
                    storeClassAdapter?.showType = StoreClassAdapter.ShowType.EDITOR
                    storeClassAdapter?.notifyDataSetChanged()
                    text = "保存"
                    setTextColor(resources.getColor(R.color.rad))
                } else {
                    // Saving with no categories is refused and the label stays as it is. return
                    // leaves onClick.
                    if (listSort.size == 0) {
                        Toast.makeText(this@StoreClassSettingsActivity, "至少要有一个店铺分类", Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    storeClassAdapter?.showType = StoreClassAdapter.ShowType.NORMAL
                    storeClassAdapter?.notifyDataSetChanged()
                    text = "编辑"
                    setTextColor(resources.getColor(R.color.lan_to_line_txt))
                    // The bean now points at listSort itself, so later edits to listSort show
                    // through the bean without another copy.
                    leagueSortsBean?.leagueSort = listSort
                }
            }
            //创建分类
            R.id.tvCreateClass -> findViewById<TextView>(R.id.tvEdit).run {
                // Only the label changes here, not the adapter mode. The next tvEdit click
                // therefore takes the save branch even if EDITOR mode was never entered.
                text = "保存"
                setTextColor(resources.getColor(R.color.rad))
                CreatClassDialog(this@StoreClassSettingsActivity, this@StoreClassSettingsActivity).show()
            }
            //设置店铺分类
            R.id.seetingBtn -> Intent(this, SetStoreClassificationActivity::class.java).apply {
                putExtra("pubic_flag", leagueld)
                startActivity(this)
            }

            R.id.flBack -> finishActivity()

        }

    }

    /**
     * 完成事件
     *
     */
    private fun finishActivity() {
        leagueSortsBean?.leagueSort = listSort
        // getIntent returns the launching intent, so the result reuses it and its existing extras.
        // The edited bean goes in under "pubic_params".
        intent = getIntent()
        val bundle = Bundle().apply {
            putSerializable("pubic_params", leagueSortsBean)
        }
        // Unlike the save branch, leaving this way does not check for an empty listSort.
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed with true, so the default back handling does not finish the
        // activity a second time after finishActivity has set the result.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity()
            true
        } else super.onKeyDown(keyCode, event)
    }


}
