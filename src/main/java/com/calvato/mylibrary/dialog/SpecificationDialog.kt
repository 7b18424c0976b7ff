/*
 * Shows a bottom-sheet dialog where the user picks one SKU of a product and a quantity, then asks
 * to buy or share. onCreate inflates the layout, then initView fills mVals with SKU names, draws
 * the first SKU and pins the window to the bottom at full width. initListener wires the buttons
 * and tag clicks, and initData builds the single-choice tag list from mVals. A tag click stores
 * choosePosition and redraws the SKU details, which resets count to 1. The plus and minus buttons
 * keep count between 1 and the product stock, and results go back through listener with code 1 for
 * share and code 2 for buy.
 */
package com.calvato.mylibrary.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.calvato.mylibrary.R
import com.calvato.mylibrary.base.BaseDialog
import com.calvato.mylibrary.bean.GoodsDeatilsBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SpecificationDialog(
        context: Context,
        var goodsDeatilsBean: GoodsDeatilsBean?,
        var listener: OnDialogListener
) :
        BaseDialog(context, R.style.ActionSheetDialogStyle), View.OnClickListener{
    /**
     * Holds one SKU name per entry of skus, in the same order, with null names stored as empty
     * strings, so a tag position is also an index into skus.
     */
    @Volatile
    var mVals = ArrayList<String>()
    @Volatile
    var choosePosition = 0  //当前初始化选择的商品规格索引
    /**
     * The quantity shown in tvCount, kept at 1 or more and reset to 1 each time setSkuView draws a
     * SKU.
     */
    @Volatile
    var count = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the init calls below, because each of them looks up views
        // by id.
        setContentView(R.layout.dialog_specification_view)
        initView()
        initListener()
        // Runs after initView so that mVals is already filled; the adapter receives a copy made by
        // toList, so later additions to mVals would not appear as tags.
        initData()
    }

    override fun initView() {
        //初始化默认选择索引为0的的商品信息
        val skuList: List<GoodsDeatilsBean.SkusBean>? = if (goodsDeatilsBean != null) {
            goodsDeatilsBean?.skus
        } else {
            null
        }
        // When skus is null or empty, no details are drawn and the tag list stays empty.
        if (skuList?.isNotEmpty() == true) {
            setSkuView(skuList[0])   //默认第一个商品规格
            for (bean in skuList){
                mVals.add(bean.skuName ?:"")
            }
        }

        //初始化弹框属性
        val dialogWindow: Window? = window
        // When the dialog has no window, lp stays null and the assignment at the end is skipped by
        // the safe call.
        var lp: WindowManager.LayoutParams? = null
        if (dialogWindow != null) {
            lp = dialogWindow.attributes
        }
        if (lp != null) {
            lp.gravity = Gravity.BOTTOM
        }

        if (lp != null) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
        }
        if (lp != null) {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        dialogWindow?.attributes = lp
        setCanceledOnTouchOutside(true)
    }

    /**
     * 设置商品信息
     */
    private fun setSkuView(itemBean: GoodsDeatilsBean.SkusBean?) {
        //设置弹框中商品图片
        Glide.with(context)
                .load(itemBean?.img)
                .placeholder(R.mipmap.lb)
                .error(R.mipmap.lb)
                .into(findViewById<ImageView>(R.id.ivProductImg))
        //商品一型二价
        findViewById<TextView>(R.id.tvOneTypeTwoPrice).text = "¥%s".format(itemBean?.exprePrice)
        //商品二型二价
        findViewById<TextView>(R.id.tvTwoTypeTwoPrice).text = "¥%s".format(itemBean?.diamondPrice)
        //商品市场价格
        findViewById<TextView>(R.id.tvMarketPrice).text = "市场价：¥%s".format(itemBean?.marketPrice)
        //商品库存和销量
        findViewById<TextView>(R.id.tvCountTwo).text = "库存：%s  销量：%s".format(itemBean?.stock, itemBean?.salesMonth)
        //默认设置商品数量为1
        findViewById<TextView>(R.id.tvCount).text = 1.toString()
        // Resets count together with its text, so switching SKU always restarts the quantity at 1.
        count = 1
    }

    override fun initData() {
        // Only one tag can be selected, so the selectedList read in onClick has at most one entry.
        findViewById<TagFlowLayout>(R.id.rvSpecificationList).maxSelectCount = 1
        findViewById<TagFlowLayout>(R.id.rvSpecificationList).adapter = object : TagAdapter<String>(mVals.toList()){
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val tv = LayoutInflater.from(context)
                        .inflate(R.layout.flow_item_view, findViewById<TagFlowLayout>(R.id.rvSpecificationList), false) as TextView
                tv.text = t
                return tv
            }
        }
    }

    /**
     * Returns the on-screen Y position of the tag list's top edge; if the view is not found, the
     * zero-filled array gives 0.
     */
    fun getTabHeght():Int{
        val location = IntArray(2)
        findViewById<TagFlowLayout>(R.id.rvSpecificationList)?.getLocationOnScreen(location)
        return location[1]
    }


    override fun initListener() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLess).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.btnBuy).setOnClickListener(this)
        findViewById<TextView>(R.id.btnShare).setOnClickListener(this)
        findViewById<CheckBox>(R.id.btnFavorite).setOnClickListener(this)

        findViewById<TagFlowLayout>(R.id.rvSpecificationList).setOnTagClickListener(object : TagFlowLayout.OnTagClickListener{
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                // Matches a SKU directly by position, because the tags were built from skus in the
                // same order.
                choosePosition = position
                val itemBean = goodsDeatilsBean?.skus?.get(position)
                setSkuView(itemBean)
                return false
            }

        })
    }

    override fun onClick(v: View?) {
        val id:Int? = v?.id
        when {
            id == R.id.ivClose -> {
                dismiss()
            }
            id == R.id.tvLess -> {
                // Never goes below 1; the text is rewritten even when count is unchanged.
                if (count>1){
                    count -= 1
                }
                findViewById<TextView>(R.id.tvCount)?.text = count.toString()
            }
            id == R.id.tvAdd -> {
                // Checks the stock of the whole product, not of the selected SKU. For example,
                // with stock 3 and count 3, a tap raises count to 4, which is over 3, so it drops
                // back to 3 and a toast is shown.
                val stock = goodsDeatilsBean?.stock ?: 0
                if (stock == 0){
                    Toast.makeText(context,"暂无库存",Toast.LENGTH_SHORT).show()
                    return
                }
                count += 1
                if (count <= stock) {
                    findViewById<TextView>(R.id.tvCount).text = ""+count
                } else {
                    count -= 1
                    Toast.makeText(context,"购买数量不能大于库存",Toast.LENGTH_SHORT).show()
                }
            }
            id == R.id.btnShare -> {
                // Code 1 reports a share request and carries no quantity or position.
                listener.onDialogListener(1,null,null)
                dismiss()
            }
            id == R.id.btnFavorite -> {

            }
            id == R.id.btnBuy -> //立即购买
            {
                val selectPositons = findViewById<TagFlowLayout>(R.id.rvSpecificationList).selectedList
                // Buying is refused until a SKU tag has been selected.
                if (selectPositons.size == 0){
                    Toast.makeText(context,"请选择一个商品规格",Toast.LENGTH_SHORT).show()
                    return
                }

                if ((goodsDeatilsBean?.stock ?: 0) == 0){
                    Toast.makeText(context,"暂无库存",Toast.LENGTH_SHORT).show()
                    return
                }

                // This local count hides the field and reads the displayed quantity as a string,
                // which matches the field's value.
                val count = findViewById<TextView>(R.id.tvCount).text.toString().trim()
                // Code 2 passes the quantity string and the index of the last clicked SKU.
                listener.onDialogListener(2,count,choosePosition)
                dismiss()
            }
        }
    }
}
