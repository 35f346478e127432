/*
 * Supplies a new LiveIntroductionFragment on each call, as a no-argument function object.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.fragment.LiveIntroductionFragment

object IntroductionFragmentFactory : () -> LiveIntroductionFragment {
    override fun invoke(): LiveIntroductionFragment {
        return LiveIntroductionFragment()
    }

}
