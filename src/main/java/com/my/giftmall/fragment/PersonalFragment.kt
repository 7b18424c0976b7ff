/*
 * Shows the user's profile header and a menu of shortcuts to orders, addresses and customer
 * service. After the host activity is created, it fills in the name and avatar from stored
 * preferences and registers itself as the click listener for every menu view. onClick then sends
 * each view id to its destination. All six order shortcuts open SeeOrderActivity and differ only
 * in the pubic_flag they pass, from 0 to 5.
 */
package com.my.giftmall.fragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.my.giftmall.R
import com.my.giftmall.activity.AddressManagementActivity
import com.my.giftmall.activity.SeeOrderActivity
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.tools.SPUtils

import kotlinx.android.synthetic.main.fragment_personal_view.view.*

class PersonalFragment(): BaseFragment(), android.view.View.OnClickListener{

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_personal_view, container,false)!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initListener()
    }
   
    override fun initListener() {
        // Both values are read with defaults and treated as Strings; if no nickname is stored, the
        // built-in default name is shown.
        var nickname: String = SPUtils.getSPUtils().get(context!!, "nickname", "盒赞") as String
        var headimgurl: String = SPUtils.getSPUtils().get(context!!, "headimgurl", "") as String
        requireView().tvName.text=nickname
        // If the avatar URL is empty or fails to load, default_head is shown through the error
        // drawable; CircleCrop draws the loaded picture as a circle.
        Glide.with(context!!)
            .load(headimgurl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.default_head)
            .error(R.mipmap.default_head)
            .into(requireView().ivHead)
        // Every view shares this fragment as its listener, so onClick tells the views apart only
        // by id.
        requireView().rlOrder.setOnClickListener(this)
        requireView().tvOne.setOnClickListener(this)
        requireView().tvTwo.setOnClickListener(this)
        requireView().tvThree.setOnClickListener(this)
        requireView().tvFour.setOnClickListener(this)
        requireView().tvFive.setOnClickListener(this)
        requireView().rlMyAddress.setOnClickListener(this)
        requireView().rlService.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            /**查看全部订单*/
            R.id.rlOrder->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                // Flag 0 means all orders; tvOne to tvFive pass 1 to 5, matching the statuses
                // named in the comment above each branch.
                intent.putExtra("pubic_flag",0)
                startActivity(intent)
            }
            /**待付款*/
            R.id.tvOne->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                intent.putExtra("pubic_flag",1)
                startActivity(intent)
            }
            /**待发货*/
            R.id.tvTwo->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                intent.putExtra("pubic_flag",2)
                startActivity(intent)
            }
            /**待收货*/
            R.id.tvThree->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                intent.putExtra("pubic_flag",3)
                startActivity(intent)
            }
            /**已收货*/
            R.id.tvFour->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                intent.putExtra("pubic_flag",4)
                startActivity(intent)
            }
            /**售后*/
            R.id.tvFive->{
                var intent: Intent =Intent(activity, SeeOrderActivity::class.java)
                intent.putExtra("pubic_flag",5)
                startActivity(intent)
            }
            /**收货地址*/
            R.id.rlMyAddress->{
                startActivity(Intent(activity,AddressManagementActivity::class.java))
            }
            R.id.rlService->{
                // ACTION_CALL places the call directly instead of opening the dialer, which is why
                // the CALL_PHONE permission matters here.
                val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:0000--00000000"))
                // Without the permission, the user is told to grant it in settings and the method
                // returns before startActivity, because starting ACTION_CALL without it throws a
                // SecurityException; no runtime permission request is made.
                if (ActivityCompat.checkSelfPermission(context!!,Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context,"请在设置中设置该应用电话权限", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivity(intent)
            }
        }
    }
}
