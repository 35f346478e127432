/*
 * Shows a profile's details. A caller passes an id to setData, which asks the presenter through
 * getOther(id). The AboutView callback getOther then fills the text fields and shows or hides the
 * business and genre rows. The presenter comes from createPresenter and is reached through the
 * base class. Every update uses requireView, so the callback must arrive while the fragment's view
 * exists.
 */
package cn.dormevia.feng.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.dormevia.feng.R
import cn.dormevia.feng.base.BaseFragment
import cn.dormevia.feng.bean.OtherBean
import cn.dormevia.feng.presenter.AboutPresenter
import cn.dormevia.feng.view.AboutView

/**
 * 关于我的Fragment
 */
class AboutFragment: BaseFragment<AboutPresenter>() , AboutView{
  override fun layout_id() = R.layout.fragment_about
   override fun initFragment(view: View, savedInstanceState: Bundle?) {
   }
  override fun createPresenter(): AboutPresenter? = AboutPresenter(this)

  override fun showToast(any: Any?) {
  }

  fun setData(id : Long){
    presenter.getOther(id)
  }
  override fun getOther(bean: OtherBean?) {
     requireView().findViewById<TextView>(R.id.tv_intro).text = bean?.result?.introduction
     // Sex code 1 shows 男 and 2 shows 女. Any other code, or a null bean or result, shows 未知.
     if (bean?.result?.sex == 1) {
         requireView().findViewById<TextView>(R.id.tv_sex).text = "男"
     }else if (bean?.result?.sex == 2){
         requireView().findViewById<TextView>(R.id.tv_sex).text = "女"
     }else{
         requireView().findViewById<TextView>(R.id.tv_sex).text = "未知"
     }
     // A null bean, result or age leaves the field empty, since toString is only called on a
     // present value.
     requireView().findViewById<TextView>(R.id.tv_age).text = bean?.result?.age?.toString()
     requireView().findViewById<TextView>(R.id.tv_address).text = bean?.result?.address
     // The business and genre rows appear when isActor is 1 or 2, or identity is 3. A null bean or
     // result hides them.
     if (bean?.result?.isActor == 1 || bean?.result?.isActor == 2 || bean?.result?.identity == 3) {
         requireView().findViewById<LinearLayout>(R.id.ll_business).visibility = View.VISIBLE
         requireView().findViewById<LinearLayout>(R.id.ll_dramaGenre).visibility = View.VISIBLE

         requireView().findViewById<TextView>(R.id.tv_business).text = bean?.result?.business
         requireView().findViewById<TextView>(R.id.tv_dramaGenre).text = bean?.result?.dramaGenre
       }else{
         requireView().findViewById<LinearLayout>(R.id.ll_business).visibility = View.GONE
         requireView().findViewById<LinearLayout>(R.id.ll_dramaGenre).visibility = View.GONE
    }
  }
}
