/*
 * Shows a full-screen splash for three seconds, then sends the user on. When the countdown ends,
 * the stored is_first flag (default true) sends a first launch to the guide screen. Otherwise, a
 * stored non-empty phone opens the main screen and an empty one opens the login screen. The splash
 * then finishes itself, and if it is destroyed early the timer is cancelled so no navigation
 * happens after it is gone.
 */
package com.calvato.hedian.activity.login

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.WindowManager

import com.calvato.hedian.R
import com.calvato.hedian.activity.MainActivity
import com.calvato.mylibrary.base.BaseActivity
import com.calvato.mylibrary.tools.SPUtils

class WelcomeActivity : BaseActivity() {
    private var timer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate and setContentView so the window starts
        // without the status bar.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome_view)
        initData()
    }

    override fun initData() {
        // The timer runs 3000 ms with a tick every 1000 ms; onTick is empty, so only onFinish has
        // any effect.
        timer = object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                val isFirst = SPUtils.getSpUtils().get(this@WelcomeActivity, "is_first", true) as Boolean
                if (isFirst) {
                    startActivity(Intent(this@WelcomeActivity, WelcomeGuideActivity::class.java))
                } else {
                    val phone = SPUtils.getSpUtils().get(this@WelcomeActivity, "phone", "") as String
                    if (TextUtils.isEmpty(phone)){
                        startActivity(Intent(this@WelcomeActivity, LoginActivity::class.java))
                    }else{
                        startActivity(Intent(this@WelcomeActivity, MainActivity::class.java))
                    }

                }
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
