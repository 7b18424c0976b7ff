/*
 * Lets the user view and edit either an alliance intro or an alliance rules text, then hands the
 * trimmed text back to the launching screen. onCreate sets the layout, then initView picks the
 * mode from the "pubic_flag" extra and fills the title and editor, and initListener wires the back
 * and save buttons. onClick either closes the screen or returns the text as an activity result.
 */
package com.calvato.hedian.activity.index.operation_center

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.calvato.hedian.R
import com.calvato.mylibrary.base.BaseActivity

class AllianceIntroActivity : BaseActivity(), View.OnClickListener {
    @Volatile
    var showType: Int=1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alliance_intro_view)
        initView()
        initListener()
    }

    override fun initView() {
        //获取传递的参数
        showType = intent.getIntExtra("pubic_flag", 1)
        // Null when the caller sent no text.
        val tempParams: String? = intent.getStringExtra("pubic_params")
        if (1 == showType) {
            findViewById<TextView>(R.id.tvTitle).text = "联盟简介"
            // A null, empty or literal "null" text falls back to the built-in default for this
            // mode.
            if (!TextUtils.isEmpty(tempParams) && "null" != tempParams) {
                findViewById<EditText>(R.id.etContent).setText(tempParams)
            } else {
                findViewById<EditText>(R.id.etContent).setText(
                    "1、本商圈为您提供一站式吃喝玩乐购、衣食住行游的优惠活动，让您花最少的钱，办最多的事，获得最大优惠和最好的增值服务。\n" +
                            "2、购买联盟卡后，您在本商圈内任一商家领取的优惠券，到店消费即可享受优惠！\n" +
                            "3、本商圈将不断入驻更多商家，已经购买联盟卡的顾客，新加入的商家优惠同样享受！所以，赶快抢购联盟卡，早点省钱吧！"
                )
            }
        } else {
            findViewById<TextView>(R.id.tvTitle).text = "联盟规则"
            if (!TextUtils.isEmpty(tempParams) && "null" != tempParams) {
                findViewById<EditText>(R.id.etContent).setText(tempParams)
            } else {
                findViewById<EditText>(R.id.etContent).setText(
                    "1、联盟商家必须依法诚信，有良好口碑。\n" +
                            "2、联盟商家须遵守本商圈约定，给客户提供良好的服务态度。\n" +
                            "3、投诉建议及加入商圈请联系盟主。\n" +
                            "4、盟主及商家必须严格遵守盒赞平台的规则，保护消费者的权益，并不得损害盒赞的权益和品牌形象 。\n" +
                            "5、商圈内的优惠券由商家及盟主发起，与盒赞平台无关，活动最终解释权归商家及盟主所有。"
                )
            }
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.flBack).setOnClickListener(this)
        findViewById<Button>(R.id.saveBtn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing without setResult leaves the caller with RESULT_CANCELED, so edits are
            // discarded.
            R.id.flBack -> finish()
            R.id.saveBtn -> {
                val etContent = findViewById<EditText>(R.id.etContent)
                val contentStr = etContent.editableText.toString()
                // Trimming makes whitespace-only input count as empty, which shows a toast and
                // keeps the screen open.
                val strTrim = contentStr.trim()
                if (TextUtils.isEmpty(strTrim)) {
                    Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show()
                    return
                }
                // Reuses the launching intent, so its other extras such as "pubic_flag" go back
                // too, and the edited text replaces "pubic_params".
                val intent = intent
                intent.putExtra("pubic_params", strTrim)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
