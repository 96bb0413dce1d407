/*
 * Base for fragments: onCreateView inflates the subclass layout without attaching it to the
 * container, keeps it in mRootView, then calls initView and preworkAfterInitView before returning
 * that view.
 */
package com.sollevio.gowithme.passenger.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    protected var mRootView: View? = null
    protected var TAG: String = javaClass.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val layoutRes = getLayoutRes()
        val isNoRes = layoutRes == 0
        // A zero layout id throws, since subclasses must return a real layout resource.
        if (isNoRes) throw IllegalArgumentException("pls set layout res !!!")
        mRootView = inflater.inflate(layoutRes, container, false)
        initView(mRootView!!)
        preworkAfterInitView()

        return mRootView
    }

    protected abstract fun initView(rootView: View?)

    @LayoutRes
    protected abstract fun getLayoutRes(): Int

    protected abstract fun preworkAfterInitView()

}
