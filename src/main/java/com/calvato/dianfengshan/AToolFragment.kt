/*
 * Hosts a grid of four image tiles and routes each tap by view id. Three tiles first check through
 * isAddStore that a store id is saved in SPUtils preferences, and then open
 * IntegralMarketingActivity, open CodeMarketingActivity or launch a WeChat mini program; the
 * fourth tile only shows a toast. When no store id is saved, isAddStore shows a TipDialog with
 * this fragment as its listener, and onDialogListener answers that dialog by opening
 * SwitchShopActivity. Listeners are attached in onActivityCreated, after onCreateView has inflated
 * the layout, because each lookup goes through requireView.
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

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calvato.hedian.R
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.integral.IntegralMarketingActivity
import com.calvato.hedian.tools.CodeMarketingActivity
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.tools.SPUtils

class AToolFragment : BaseFragment(),View.OnClickListener,OnDialogListener{
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_a_tool_view, container, false);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after super and after onCreateView, so requireView finds the inflated layout;
        // calling it before the view exists would throw.
        initListener()
    }

    override fun initListener() {
        // All four tiles share this fragment as their listener, and onClick tells them apart by
        // view id.
        requireView().findViewById<ImageView>(R.id.ivFirstOne).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstTwo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstThree).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSecond).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        when(v?.id){
            R.id.ivFirstTwo->{
                // When no store is saved, isAddStore has already shown its dialog, so the user
                // sees both that dialog and this toast.
                if (isAddStore()){
                    startActivity(Intent(requireContext(),IntegralMarketingActivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！",Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFirstThree->{
                // This tile gives feedback only and starts nothing.
                Toast.makeText(requireContext(),"智能小二(敬请期待)",Toast.LENGTH_SHORT).show();
            }
            R.id.ivSecond->{
                if (isAddStore()){
                    startActivity(Intent(requireContext(),CodeMarketingActivity::class.java));
                }else{
                    Toast.makeText(requireContext(),"您还未开店！",Toast.LENGTH_SHORT).show()
                }
            }

            R.id.ivFirstOne->{
                if (isAddStore()){
                    // A new IWXAPI instance is created on each tap, and nothing is kept between
                    // taps.
                    val api: IWXAPI =
                        WXAPIFactory.createWXAPI(requireContext(),"YOUR_WECHAT_APP_ID")
                    val req = WXLaunchMiniProgram.Req()
                    req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                    // The page path is built from the saved store id and phone, each defaulting to
                    // an empty string; for example, store_id "12" and phone "555" give
                    // "pages/homePage/homePage?storeId=12&userPhone=555".
                    req.path =
                        "pages/homePage/homePage?storeId=" + SPUtils.getSpUtils()[requireContext(),"store_id",
                            ""] + "&userPhone=" + SPUtils.getSpUtils()[requireContext(),
                            "phone",
                            ""]
                    req.miniprogramType =
                        WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                    // The Boolean returned by sendReq is ignored here.
                    api.sendReq(req)
                }else{
                    Toast.makeText(requireContext(),"您还未开店！",Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * This is not a pure check: it returns false and shows a TipDialog when the saved store_id is
     * empty, and true otherwise. Prepending "" turns the stored value into a String before the
     * test.
     */
    fun isAddStore():Boolean{
        if (TextUtils.isEmpty(""+SPUtils.getSpUtils()[requireActivity(),"store_id",""]))
        {
            // This fragment is the dialog's listener, so the dialog's choices arrive in
            // onDialogListener.
            TipDialog(requireActivity(),1,this).show()
            return  false
        }
        return  true
    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only position 6 acts, opening SwitchShopActivity with request code 1; other positions
        // are ignored.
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
