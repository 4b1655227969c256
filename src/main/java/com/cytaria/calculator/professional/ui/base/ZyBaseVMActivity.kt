/*
 * Base activity that runs its subclasses' setup hooks in a fixed order: layout, view model, views,
 * observers, then data. It registers itself in ActivityUtil's list on create and removes itself on
 * destroy, so popAllActivity reaches every live instance.
 */
package com.cytaria.calculator.professional.ui.base

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import com.cytaria.calculator.professional.util.ActivityUtil

abstract class ZyBaseVMActivity<VM : ViewModel> : ComponentActivity() {
    /**
     * Assigned only after setContentView, so setZsLayoutId must not read it.
     */
    lateinit var mViewModel: VM

    abstract fun setZsLayoutId(): Int
    abstract fun initVM(): VM
    abstract fun initViewZs(bundle: Bundle?)
    abstract fun startObserve()
    abstract fun initZsData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityUtil.getInstance().addActivity(this)
        setContentView(setZsLayoutId())
        mViewModel = initVM()
        initViewZs(savedInstanceState)
        startObserve()
        initZsData()
    }

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
