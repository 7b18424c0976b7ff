/*
 * Renders SetPrivilgeBean cards in a RecyclerView and turns every button tap into an
 * onAdappterListener call carrying the row position and a numeric action code. onBindViewHolder
 * fills the text fields with fallbacks for missing values. It then picks one of two looks from the
 * bean's status: an on-shelf look with three buttons coded 2–4, or an off-shelf look with three
 * buttons coded 5–7. The detail button always reports code 1. The Context passed to the
 * constructor supplies the row background drawable, while button styling uses each button's own
 * context.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.bean.SetPrivilgeBean
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class SetPrivilegeCardAdapter(var context: Context,var listPrivilegeCard:ArrayList<SetPrivilgeBean>):RecyclerView.Adapter<SetPrivilegeCardAdapter.ViewHolder>() {
    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        var tvCardName:TextView?=null
        var tvCardType:TextView?=null
        var tvCardAdv:TextView?=null
        var tvCardTime:TextView?=null
        var tvCardPrice:TextView?=null
        var seeDeaBtn:Button?=null
        var cardOneBtn:Button?=null
        var cardTwoBtn:Button?=null
        var cardThreeBtn:Button?=null
        var rlLay:RelativeLayout?=null
        var llContantLay:LinearLayout?=null
        init {
            tvCardName=itemView.findViewById(R.id.tvCardName)
            tvCardType=itemView.findViewById(R.id.tvCardType)
            tvCardAdv=itemView.findViewById(R.id.tvCardAdv)
            tvCardTime=itemView.findViewById(R.id.tvCardTime)
            tvCardPrice=itemView.findViewById(R.id.tvCardPrice)
            seeDeaBtn=itemView.findViewById(R.id.seeDeaBtn)
            cardOneBtn=itemView.findViewById(R.id.cardOneBtn)
            cardTwoBtn=itemView.findViewById(R.id.cardTwoBtn)
            cardThreeBtn=itemView.findViewById(R.id.cardThreeBtn)
            rlLay=itemView.findViewById(R.id.rlLay)
            llContantLay=itemView.findViewById(R.id.llContantLay)
        }
    }
    /**
     * Stays null until setAdapterClickListener is called; taps before that do nothing because
     * every call goes through a safe call.
     */
    internal var listener: onAdappterListener?=null
    fun setAdapterClickListener(listener:onAdappterListener){
        this.listener=listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_set_privilege_card_item_view,parent,false))
    }

    override fun getItemCount(): Int {
        return listPrivilegeCard.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is stored as an Int tag and read back in the click handler, so the cast
        // succeeds as long as nothing else overwrites this tag.
        holder.seeDeaBtn?.setTag(position)
        holder.seeDeaBtn?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                listener?.onAdappterViewClick(v.getTag() as Int,1,null,null)
            }
        })
        val bean=listPrivilegeCard.get(position)
        // Missing name, type name or advertise text is shown as 无 rather than left blank.
        holder.tvCardName?.text=bean.name?:"无"
        holder.tvCardType?.text=bean.typeName?:"无"
        holder.tvCardAdv?.text=bean.advertise?:"无"
        // A combinationType of "3" shows validity as a day count, so a null days value gives
        // 使用有效期：0天. Any other type, including null, shows a start–end range instead.
        if ("3"==bean.combinationType){
            var days=bean.days?:"0"
            holder.tvCardTime?.text=String.format("使用有效期：%s天",days)
        }else{
            // Only the text before the first space is kept, so a value like "x y" shows as "x". An
            // empty or null value shows 无.
            val startTime=if (TextUtils.isEmpty(bean.startTime))"无" else{
                bean.startTime?.split(" ")?.get(0)
            }
            val endTime=if (TextUtils.isEmpty(bean.endTime))"无" else{
                bean.endTime?.split(" ")?.get(0)
            }
            holder.tvCardTime?.text="使用有效期："+startTime+"-"+endTime
        }
        // A missing price is displayed as "0".
        holder.tvCardPrice?.text=bean.price?:"0"
        // A null status becomes "", which matches no branch, like any status other than 1–4. In
        // that case the background and buttons are not touched, so a recycled holder keeps the
        // look and click listeners from whatever row it last showed.
        when(bean.status?:""){
            "1","3","4"->{//上架
                holder.rlLay?.background=context.resources.getDrawable(R.mipmap.privilege_card_on_line)
                var btn1a=holder.cardOneBtn
                btn1a?.background=btn1a?.context?.resources?.getDrawable(R.drawable.black_to_hui_cricle_five_bg)
                btn1a?.setTextColor(btn1a.context.resources.getColor(R.color.jin))
                btn1a?.text="加入联盟"
                // In the on-shelf state, the first button reports code 2, the second code 3 and
                // the third code 4, each with the position captured at bind time.
                btn1a?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                       listener?.onAdappterViewClick(position,2,null,null)
                    }

                })
                var btn2a=holder.cardTwoBtn
                btn2a?.background=btn2a?.context?.resources?.getDrawable(R.drawable.jin_to_dan_btn_five_shape)
                btn2a?.setTextColor(btn2a.context.resources.getColor(R.color.black))
                btn2a?.text="生成卡密"
                btn2a?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener?.onAdappterViewClick(position,3,null,null)
                    }

                })
                var btn3a=holder.cardThreeBtn
                btn3a?.background=btn3a?.context?.resources?.getDrawable(R.drawable.white_to_hui_circle_five_line_bg)
                btn3a?.setTextColor(btn3a.context.resources.getColor(R.color.black))
                btn3a?.text="下架"
                btn3a?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener?.onAdappterViewClick(position,4,null,null)
                    }
                })
            }
            "2"->{//下架
                // The off-shelf state restyles the same three buttons and replaces their
                // listeners. They report codes 5, 6 and 7, so the listener must read the second
                // argument to know which action was chosen.
                holder.rlLay?.background=context.resources.getDrawable(R.mipmap.privilege_card_off_liine)
                holder.cardOneBtn?.background=holder.cardOneBtn?.context?.resources?.getDrawable(R.drawable.white_to_hui_circle_five_line_bg)
                holder.cardOneBtn?.setTextColor(holder.cardOneBtn?.context?.resources?.getColor(R.color.black)!!)
                holder.cardOneBtn?.text="编辑"
                holder.cardOneBtn?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                       listener?.onAdappterViewClick(position,5,null,null)
                    }
                })
                holder.cardTwoBtn?.background=holder.cardTwoBtn?.context?.resources?.getDrawable(R.drawable.white_to_hui_circle_five_line_bg)
                holder.cardTwoBtn?.setTextColor(holder.cardTwoBtn?.context?.resources?.getColor(R.color.black)!!)
                holder.cardTwoBtn?.text="删除"
                holder.cardTwoBtn?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        listener?.onAdappterViewClick(position,6,null,null)
                    }
                })

                // Only the third button gets the gold style here, and the second button does in
                // the on-shelf state, so the highlighted button changes position with the status.
                holder.cardThreeBtn?.background=holder.cardThreeBtn?.context?.resources?.getDrawable(R.drawable.jin_to_dan_btn_five_shape)
                holder.cardThreeBtn?.setTextColor(holder.cardThreeBtn?.context?.resources?.getColor(R.color.white)!!)
                holder.cardThreeBtn?.text="上架"
                holder.cardThreeBtn?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                       listener?.onAdappterViewClick(position,7,null,null)
                    }
                })
            }
        }
    }
}
