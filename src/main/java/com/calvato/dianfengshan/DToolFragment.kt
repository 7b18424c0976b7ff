/*
 * Shows a grid of marketing-tool images and turns each tap into either a screen launch or a short
 * notice. Once the layout from onCreateView exists, onActivityCreated wires all seven images to
 * onClick. Three of the tools first go through isAddStore. It reads the saved store id and, when
 * that id is empty, shows a TipDialog with this fragment as listener instead of opening the tool.
 * When that dialog reports position 6, onDialogListener opens the shop-switching screen for a
 * result with request code 1. The other four tools only show a toast.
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
import com.calvato.hedian.activity.distribution.DistributionSystemActivity
import com.calvato.hedian.activity.index.store_switch_add.SwitchShopActivity
import com.calvato.hedian.activity.recommend_courtesy.CreatRecommendCourtesyActivity
import com.calvato.hedian.tools.MemberFissionActivity
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.dialog.TipDialog
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.tools.SPUtils

class DToolFragment : BaseFragment(), View.OnClickListener, OnDialogListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_d_tool_view, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are set here rather than in onCreateView because initListener finds views
        // through requireView, which throws until onCreateView has returned its view.
        initListener()
    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.ivFirstOne).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstTwo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFirstThree).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivSecond).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFourthOne).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFourthTwo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivFourthThree).setOnClickListener(this)
    }


    /**
     * A null view gives a null id, which matches no branch, so nothing happens. If no store id is
     * saved, each of the three guarded tools shows both the dialog from isAddStore and the
     * not-open toast below.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFirstThree -> {
                // 聚客裂变
                if (isAddStore()) {
                    startActivity(
                            Intent(
                                    context,
                                    MemberFissionActivity::class.java
                            )
                    )
                } else {
                    Toast.makeText(context, "您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            R.id.ivFirstOne -> {
                // 分销系统
                if (isAddStore()) {
                    startActivity(
                            Intent(
                                    context,
                                    DistributionSystemActivity::class.java
                            )

                    )
                } else {
                    Toast.makeText(context, "您还未开店！", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.ivFirstTwo -> {
                // 推荐有礼
                if (isAddStore()) {
                    startActivity(
                            Intent(
                                    context,
                                    CreatRecommendCourtesyActivity::class.java
                            )

                    )
                } else {
                    Toast.makeText(context, "您还未开店！", Toast.LENGTH_SHORT).show()
                }
            }
            // These four entries never check the store id and start no activity; each only shows a
            // toast.
            R.id.ivFourthOne -> {
                // 秒杀活动
                Toast.makeText(context, "秒杀活动(敬请期待)", Toast.LENGTH_SHORT).show()

            }
            R.id.ivSecond -> {
                // 红包裂变
                Toast.makeText(context, "红包裂变券(敬请期待)", Toast.LENGTH_SHORT).show()
            }
            R.id.ivFourthTwo -> {
                // 拼团活动
                Toast.makeText(context, "拼团活动(敬请期待)", Toast.LENGTH_SHORT).show()

            }
            R.id.ivFourthThree -> {
                // 砍价活动
                Toast.makeText(context, "砍价活动(敬请期待)", Toast.LENGTH_SHORT).show()


            }

        }
    }

    /**
     * 验证是否有门店
     */
    fun isAddStore(): Boolean {
        // 根据本地保存的门店id判断是否已开店
        val storeId = "${SPUtils.spUtils.get(this.activity!!, "store_id", "")}"
        // An empty saved id counts as no store. The dialog gets this fragment as its
        // OnDialogListener, so the user's choice comes back through onDialogListener.
        if (TextUtils.isEmpty(storeId)) {
            TipDialog(this.activity!!, 0x01, this).show()
            return false

        }
        return true

    }

    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        // Only position 6 is acted on; every other dialog callback is ignored.
        if (position == 6)
            startActivityForResult(
                    Intent(
                            activity,
                            SwitchShopActivity::class.java
                    ), 1
            )
    }
}
