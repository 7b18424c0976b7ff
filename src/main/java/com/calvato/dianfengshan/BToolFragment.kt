/*
 * Hosts a grid of five image tiles and routes each tap by view id. Four tiles check through
 * isAddStore that a store id is saved in SPUtils preferences and then open one of four activities,
 * while one tile only shows a toast. When no store id is saved, isAddStore shows a TipDialog with
 * this fragment as its listener, and onDialogListener answers that dialog by opening
 * SwitchShopActivity. Listeners are attached in onActivityCreated, after onCreateView has inflated
 * the layout, since every lookup goes through requireView.
 */
package com.calvato.dianfengshan

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.hedian.activity.circle.OneKeyCircleActivity
import com.calvato.hedian.activity.coupon.CreatCouponActivity
import com.calvato.hedian.activity.index.alliance_card.StoreAllianceActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.privilege_card.PrivilegeCardAInfoctivity
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.tools.SPUtils

class BToolFragment : BaseFragment(),View.OnClickListener,OnDialogListener{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false; the fragment manager attaches the returned view to the container.
        return inflater.inflate(R.layout.fragment_b_tool_view, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view already exists at this point, so requireView inside initListener succeeds;
        // initData runs only after all listeners are attached.
        initListener()
        initData()
    }

    override fun initListener() {
        // The five tiles share this fragment as their listener, and onClick separates them by view
        // id.
        requireView().findViewById<ImageView>(R.id.ivFirstOne).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstTwo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstThree).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivThirdOne).setOnClickListener(this);
        requireView().findViewById<ImageView>(R.id.ivThirdTwo).setOnClickListener(this);
    }

    override fun onClick(v: View?) {
        // A null view yields a null id, so no branch runs.
        when(v?.id){
            R.id.ivFirstOne->{
                // A false result means the TipDialog is already showing, so this toast appears on
                // top of it.
                if (isAddStore()){
                    startActivity(Intent(requireContext(), StoreAllianceActivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFirstThree->{
                // This tile only gives feedback and opens nothing.
                Toast.makeText(requireContext(),"爆文拓客(敬请期待)", Toast.LENGTH_SHORT).show();
            }
            R.id.ivFirstTwo->{
                if (isAddStore()){
                    startActivity(Intent(requireContext(), OneKeyCircleActivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivThirdOne->{
                if (isAddStore()){
                    startActivity(Intent(requireContext(), CreatCouponActivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivThirdTwo->{
                if (isAddStore()){
                    startActivity(Intent(requireContext(), PrivilegeCardAInfoctivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Returns false and shows a TipDialog when the saved store_id, turned into a String by
     * prepending "", is empty; otherwise it returns true without side effects.
     */
    fun isAddStore():Boolean{
        if (TextUtils.isEmpty(""+SPUtils.getSpUtils()[requireActivity(),"store_id",""]))
        {
            // Passing this fragment as the listener routes the dialog's result to onDialogListener
            // below.
            TipDialog(requireActivity(),1,this).show()
            return  false
        }
        return  true
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only position 6 starts SwitchShopActivity, with request code 1; any other position does
        // nothing.
        if (position == 6) {
            startActivityForResult(
                Intent(
                    requireActivity(),
                    SwitchShopActivity::class.java
                ), 1
            )
        }
    }
}
