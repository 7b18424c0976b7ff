/*
 * Binds ManageComBean entries into card rows of a RecyclerView. Each row gets a name, type,
 * advertise text, validity period and two prices, and the adapter chooses which buttons appear.
 * The owner calls setShowType to pick one of two binding modes (1 or 2), which also picks the text
 * color, and may call setIsShowButton to force the content frame shown or hidden after the mode
 * logic runs. Every button reports clicks through the single onAdappterListener as
 * onAdappterViewClick(position, code, null, null), where code tells which button fired. These
 * settings are read only at bind time, so changing them needs a rebind of visible rows.
 */
package com.calvato.dianfengshan

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.ManageComBean
import com.calvato.mylibrary.iml.onAdappterListener

/**
 * listData is read directly by getItemCount and onBindViewHolder, so changes made to it show up
 * only after the owner notifies the adapter.
 */
class SeeAlianceCardAdapter(var context: Context, var listData : ArrayList<ManageComBean>) : RecyclerView.Adapter<SeeAlianceCardAdapter.ViewHolder>() {

    /**
     * Optional; every click handler checks it before calling, so with no listener set, clicks do
     * nothing.
     */
    internal var listener : onAdappterListener? = null
    /**
     * Color applied to every text view in a row; it starts as dan_jin, matching the default
     * showType of 1.
     */
    var textColor = context.resources.getColor(R.color.dan_jin)
    /**
     * Values 1 and 2 select the two binding branches; any other value fills only the shared text
     * and skips all button setup.
     */
    internal var showType = 1
    /**
     * Null means flContentLay keeps whatever visibility the showType branch gave it; true or false
     * overrides it at the end of each bind.
     */
    internal var isShowButton : Boolean? = null

    /**
     * Looks up every child view once per inflated row, so rebinding a recycled row reuses these
     * references.
     */
    class ViewHolder constructor(itemView : View) : RecyclerView.ViewHolder(itemView){
        var tvCardName = itemView.findViewById<TextView>(R.id.tvCardName)
        var tvCardType = itemView.findViewById<TextView>(R.id.tvCardType)
        var tvCardAdv = itemView.findViewById<TextView>(R.id.tvCardAdv)
        var tvCardTime = itemView.findViewById<TextView>(R.id.tvCardTime)
        var tvSaleTip = itemView.findViewById<TextView>(R.id.tvSaleTip)
        var tvSaleFlag = itemView.findViewById<TextView>(R.id.tvSaleFlag)
        var tvPriceOne = itemView.findViewById<TextView>(R.id.tvPriceOne)
        var tvFinishSaleTip = itemView.findViewById<TextView>(R.id.tvFinishSaleTip)
        var tvFinishSaleFlag = itemView.findViewById<TextView>(R.id.tvFinishSaleFlag)
        var tvPriceTwo = itemView.findViewById<TextView>(R.id.tvPriceTwo)
        var cardThreeBtn = itemView.findViewById<Button>(R.id.cardThreeBtn)
        var seeDeaBtn = itemView.findViewById<Button>(R.id.seeDeaBtn)
        var llBtnLay = itemView.findViewById<LinearLayout>(R.id.llBtnLay)
        var cardOneBtn = itemView.findViewById<Button>(R.id.cardOneBtn)
        var cardTwoBtn = itemView.findViewById<Button>(R.id.cardTwoBtn)
        var singBtn = itemView.findViewById<Button>(R.id.singBtn)
        var rlContentLay = itemView.findViewById<RelativeLayout>(R.id.rlContentLay)
        var flContentLay = itemView.findViewById<FrameLayout>(R.id.flContentLay)

    }

    fun setAdapterClickListener(listener : onAdappterListener){
        this.listener = listener
    }
    /**
     * Also swaps textColor: 1 gives dan_jin and any other value gives heavy_brown. Rows already
     * bound keep their old color until they are rebound.
     */
    fun setShowType(type : Int){
        showType = type
        if(showType == 1 ) {
            textColor = context.resources.getColor(R.color.dan_jin)
        }else{
            textColor = context.resources.getColor(R.color.heavy_brown)
        }
    }

    fun setIsShowButton(isShow: Boolean){
        this.isShowButton = isShow
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view : View? = null
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout params from the item XML apply.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_see_aliance_card_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    @SuppressLint("ResourceType", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = listData.get(position)
        holder.tvCardName?.setText(bean.name)
        holder.tvCardName?.setTextColor(textColor)
        holder.tvCardType?.setText(bean.typeName)
        holder.tvCardType?.setTextColor(textColor)
        holder.tvCardAdv?.setText(bean.advertise)
        holder.tvCardAdv?.setTextColor(textColor)
        // For combination type "3" the period is a day count: days "30" prints "使用有效期：30天", and
        // null days prints 0 days. Putting the literal first keeps a null combinationType from
        // failing the comparison.
        if("3" == bean.combinationType){
            var time = bean.days
            if(time == null) time = "0"
            holder.tvCardTime?.setText(String.format("使用有效期：%s天",time))
            holder.tvCardTime?.setTextColor(textColor)
        }else{
            // Only the part before the first space is kept, so a value "A 10:00" shows "A"; an
            // empty or null time shows "无" (none).
            var start = if(TextUtils.isEmpty(bean.startTime)) "无" else bean.startTime?.split(" ")?.get(0)
            var end = if(TextUtils.isEmpty(bean.endTime)) "无" else bean.endTime?.split(" ")?.get(0)
            holder.tvCardTime?.setText("使用有效期：${start}-${end}")
            holder.tvCardTime?.setTextColor(textColor)
        }

        holder.tvSaleTip?.setTextColor(textColor)
        holder.tvSaleFlag?.setTextColor(textColor)
        // Missing prices display as "0" rather than a blank.
        holder.tvPriceOne?.setText(bean.price ?:"0")
        holder.tvPriceOne?.setTextColor(textColor)
        holder.tvPriceTwo?.setText(bean.setPrice ?:"0")
        holder.tvPriceTwo?.setTextColor(textColor)

        holder.tvFinishSaleTip?.setTextColor(textColor)
        holder.tvFinishSaleFlag?.setTextColor(textColor)
        holder.tvPriceTwo?.setTextColor(textColor)
        // Click handlers capture position at bind time, so they report the index the row had when
        // it was last bound.
        if(showType == 1){

            holder.flContentLay?.visibility = View.VISIBLE

            val status = bean.status
            // This listener reads the view tag, but it is replaced by the plain listener set on
            // the same button further down in this branch, so a click reports the bound position
            // with code 1.
            holder.seeDeaBtn?.apply{
                setTextColor(context.resources.getColor(R.color.white))
                setBackground(context.resources.getDrawable(R.drawable.brown_to_dan_select_bg))
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(listener != null){
                            listener?.onAdappterViewClick(v?.tag as Int,1,null,null)
                        }
                    }

                })
            }
            // Status "2" shows the three-button row, with codes 4 (编辑, edit), 5 (删除, delete) and 6
            // (上架), and hides singBtn.
            if("2" == status){
                holder.llBtnLay?.visibility = View.VISIBLE

                holder.llBtnLay?.visibility = View.VISIBLE
                holder.singBtn?.visibility = View.GONE

                holder.cardOneBtn?.apply {
                    text = "编辑"
                    setTextColor(context.resources.getColor(R.color.black))
                    setBackground(context.resources.getDrawable(R.drawable.white_to_hui_circle_five_line_bg))
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(listener != null){
                                listener?.onAdappterViewClick(position,4,null,null)
                            }
                        }
                    })
                }
                holder.cardTwoBtn?.apply {
                    text = "删除"
                    setTextColor(context.resources.getColor(R.color.black))
                    setBackground(context.resources.getDrawable(R.drawable.white_to_hui_circle_five_line_bg))
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(listener != null){
                                listener?.onAdappterViewClick(position,5,null,null)
                            }
                        }
                    })
                }
                holder.cardThreeBtn?.apply {
                    visibility = View.VISIBLE
                    text = "上架"
                    setTextColor(context.resources.getColor(R.color.white))
                    setBackground(context.resources.getDrawable(R.drawable.jin_to_dan_btn_five_shape))
                    setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            if(listener != null){
                                listener?.onAdappterViewClick(position,6,null,null)
                            }
                        }
                    })
                }

            }else if("1" == status || "4" == status){
                // Status "1" or "4" hides the button row and shows only singBtn, which reports
                // code 3. Any other status leaves both views as a previous bind left them.
                holder.llBtnLay?.visibility = View.GONE
                holder.singBtn?.visibility = View.VISIBLE
                holder.singBtn?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (listener != null) {
                            listener?.onAdappterViewClick(position,3,null,null)
                        }
                    }

                })
            }

            // In this mode flContentLay was forced visible above, regardless of status.
            holder.rlContentLay?.background = context.resources.getDrawable(R.mipmap.union_card_on_line)

            // This second styling of seeDeaBtn overrides the first one, so in this mode it shows
            // black text on the jin_to_dan_jin_shape background.
            holder.seeDeaBtn?.apply {
                setTextColor(context.resources.getColor(R.color.black))
                setBackground(context.resources.getDrawable(R.drawable.jin_to_dan_jin_shape))
                tag = position
                setOnClickListener {
                    if (listener != null) {
                        listener?.onAdappterViewClick(position,1,null,null)
                    }
                }
            }
        }else if(showType == 2){
            // This mode never shows cardThreeBtn or singBtn; llBtnLay visibility is not set here.
            holder.cardThreeBtn?.visibility = View.GONE
            holder.singBtn?.visibility = View.GONE
            holder.rlContentLay?.background = context.resources.getDrawable(R.mipmap.privilege_card_on_line)

            val allStatus = bean.allStatus
            // allStatus "0" hides the content frame and "3" shows it; other values leave it as an
            // earlier bind set it.
            if("0" == allStatus){
                holder.flContentLay?.visibility = View.GONE
            }else if("3" == allStatus){
                holder.flContentLay?.visibility = View.VISIBLE
            }

            // In this mode the detail button reports code 2 instead of 1.
            holder.seeDeaBtn?.apply {
                setTextColor(context.resources.getColor(R.color.white))
                setBackground(context.resources.getDrawable(R.drawable.brown_to_dan_select_bg))
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if (listener != null) {
                            listener?.onAdappterViewClick(position,2,null,null)
                        }
                    }

                })
            }

            // cardOneBtn (拒绝加入, decline to join) reports code 7, and cardTwoBtn (同意加入, agree to
            // join) reports code 8.
            holder.cardOneBtn?.apply {
                text = "拒绝加入"
                setTextColor(context.resources.getColor(R.color.black))
                setBackground(context.resources.getDrawable(R.drawable.white_to_hui_circle_five_line_bg))
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(listener != null){
                            listener?.onAdappterViewClick(position,7,null,null)
                        }
                    }
                })
            }

            holder.cardTwoBtn?.apply {
                text = "同意加入"
                setTextColor(context.resources.getColor(R.color.white))
                setBackground(context.resources.getDrawable(R.drawable.jin_to_dan_btn_five_shape))
                setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        if(listener != null ){
                            listener?.onAdappterViewClick(position,8,null,null)
                        }
                    }
                })
            }
        }

        // Runs after both branches, so a non-null isShowButton wins over any visibility set from
        // status; for example, showType 2 with allStatus "0" and isShowButton true still shows the
        // frame.
        if(isShowButton != null ){
            if(isShowButton!!){
                holder.flContentLay?.visibility = View.VISIBLE
            }else{
                holder.flContentLay?.visibility = View.GONE
            }
        }
    }
}
