/*
 * A no-argument function returning a new empty fragment list on each call.
 */
package cn.dormevia.feng.activity

import androidx.fragment.app.Fragment

object PageListFactory : () -> ArrayList<Fragment> {
    override fun invoke(): ArrayList<Fragment> {
        return arrayListOf()
    }

}
