/*
 * Opens the full gift dialog listing the live room's gifts. Picking one closes the dialog and
 * passes that gift's price and id to the live fragment's getMyBalance.
 */
package cn.dormevia.feng.activity

import android.view.View
import cn.dormevia.feng.aliplayer.view.send_gift.FullGiftDialogFragment

class GiftButtonClickListener(
    private val activity: LiveStreamingDetailActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The dialog is stored on the activity before it is shown, so the item click can dismiss
        // this same instance.
        activity.fullGiftDialog = FullGiftDialogFragment.Builder
            .with(activity.context)
            .setDataList(activity.liveGiftBean?.result)
            .itemClick { adapter, view, position ->
                activity.fullGiftDialog.dismiss()
                val resultBean = adapter.data[position]
                activity.liveFragment.getMyBalance(resultBean?.price!!,resultBean?.id!!)
            }.build()
        activity.fullGiftDialog.show(activity.supportFragmentManager)
    }

}
