/*
 * Shows a permission notice screen with a back icon and two buttons, all handled in
 * onNotManyClick. The back icon and view_btn set RESULT_OK before finishing, so a caller that
 * started this screen for a result sees success.
 */
package cn.dormevia.feng.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseSimpleActivity
import cn.dormevia.feng.service.event.FinishEvent

import org.greenrobot.eventbus.EventBus

class PermissionActivity : BaseSimpleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission)
        val tvTitle = findViewById<View>(R.id.tv_title) as TextView
        tvTitle.text = resources.getString(R.string.app_name)
        val ivBack = findViewById<View>(R.id.iv_back) as ImageView
        ivBack.setOnClickListener(this)
        val view_btn = findViewById<View>(R.id.view_btn) as TextView

        view_btn.setOnClickListener(this)
        val viewBtn1 = findViewById<View>(R.id.view_btn1) as TextView

        viewBtn1.setOnClickListener(this)
    }


    override fun onNotManyClick(view: View?) {
        view?.let {

            when (it.id) {
                R.id.iv_back -> {
                    setResult(Activity.RESULT_OK)
                    finish()

                }
                // Subscribers on the default EventBus receive FinishEvent before this screen
                // closes. No setResult call is made here, so a caller waiting for a result gets
                // RESULT_CANCELED.
                R.id.view_btn1 -> {
                    EventBus.getDefault().post(FinishEvent())
                    finish()
                }
                R.id.view_btn -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onStatusBarLoad(): Boolean {
        return true
    }

    override fun onStatusBarDark(): Boolean {
        return false
    }


}
