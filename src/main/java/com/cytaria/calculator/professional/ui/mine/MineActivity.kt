/*
 * Builds a settings screen that shows the app version, toggles the stored privacy-agreement flag,
 * opens feedback and the privacy and user agreement web pages, checks for updates, and offers
 * account deregistration and agreement withdrawal. Row taps go through RxUtils.doubleClick to
 * their handlers. The update check is sent to MainViewModel, and startObserve turns its LiveData
 * result into either a FxVersionDialog or a "latest version" toast. Both destructive flows end by
 * posting the same mGoUnlockTask on a main-looper Handler 3000 ms later; that task wipes stored
 * state and calls popAllActivity.
 */
package com.cytaria.calculator.professional.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.cytaria.calculator.professional.R
import com.cytaria.calculator.professional.bean.UpdateBean
import com.cytaria.calculator.professional.bean.UpdateInfoBean
import com.cytaria.calculator.professional.bean.UpdateRequest
import com.cytaria.calculator.professional.config.AppConfig
import com.cytaria.calculator.professional.config.AppConstant
import com.cytaria.calculator.professional.dialog.DeleteDialog
import com.cytaria.calculator.professional.dialog.DeleteUserDialog
import com.cytaria.calculator.professional.dialog.FxVersionDialog
import com.cytaria.calculator.professional.manager.CacheManager
import com.cytaria.calculator.professional.manager.StateManager
import com.cytaria.calculator.professional.ui.base.ZyBaseVMActivity
import com.cytaria.calculator.professional.ui.web.WebHelper
import com.cytaria.calculator.professional.util.ActivityUtil
import com.cytaria.calculator.professional.util.AppSizeUtils
import com.cytaria.calculator.professional.util.AppUtils
import com.cytaria.calculator.professional.util.ChannelUtil
import com.cytaria.calculator.professional.util.MmkvUtil
import com.cytaria.calculator.professional.util.RxUtils
import com.cytaria.calculator.professional.util.StatusBarUtil
import com.cytaria.calculator.professional.util.ToastUtils
import com.cytaria.calculator.professional.vm.MainViewModel
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 个性设置页
 */
class MineActivity : ZyBaseVMActivity<MainViewModel>() {
    /**
     * Koin's getViewModel resolves the MainViewModel for this activity.
     */
    override fun initVM(): MainViewModel {
        return getViewModel<MainViewModel>()
    }

    override fun initViewZs(bundle: Bundle?) {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rlTop)
        StatusBarUtil.darkMode(this, true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "个性设置"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The checkbox is set from AppConstant before its listener is attached, so this initial
        // assignment does not write the flag back.
        findViewById<CheckBox>(R.id.iv_check).isChecked =
            AppConstant.getInstance().isAgreePrivacy

        // Each toggle writes straight to the singleton flag, with no confirmation dialog.
        findViewById<CheckBox>(R.id.iv_check).setOnCheckedChangeListener { buttonView, isChecked ->
            AppConstant.getInstance().isAgreePrivacy = isChecked
        }
        val tvUpdate = findViewById<TextView>(R.id.tv_update)
        tvUpdate.text = "V " + AppUtils.getAppVersionName()
        val rlFeedback = findViewById<RelativeLayout>(R.id.rl_feedback)
        // Every row below uses RxUtils.doubleClick with an OnEvent callback instead of a plain
        // click listener.
        RxUtils.doubleClick(rlFeedback, object : RxUtils.OnEvent {
            override fun onEventClick() {
                startActivity<FeedbackActivity>()
            }
        })
        val rlYszc = findViewById<RelativeLayout>(R.id.rl_yszc)
        RxUtils.doubleClick(rlYszc, object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(this@MineActivity, "privacy_agreement", "隐私政策", 0)
            }
        })
        val rlXhxy = findViewById<RelativeLayout>(R.id.rl_xhxy)
        RxUtils.doubleClick(rlXhxy, object : RxUtils.OnEvent {
            override fun onEventClick() {
                WebHelper.showWeb(this@MineActivity, "user_agreement", "用户协议", 0)
            }
        })
        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update)
        RxUtils.doubleClick(rlUpdate, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Only the request is sent here; the answer arrives later through updateLiveData
                // in startObserve.
                val request = UpdateRequest()
                request.appSource = "zyjsq"
                request.channelName = ChannelUtil.getChannel(this@MineActivity)
                request.configKey = "version_message_info"
                mViewModel.requestUpdate(request)
            }
        })
        val rlUnRegistAccount = findViewById<RelativeLayout>(R.id.rl_account_unregist)
        RxUtils.doubleClick(rlUnRegistAccount, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The dialog is built once and reused, but its listener is replaced on every tap.
                // Mode 0 is the first step, and agreeing opens the mode 1 step in
                // showUnRegistAccoutTwo.
                if (unRegistAccountDialog == null) {
                    unRegistAccountDialog = DeleteDialog(this@MineActivity, 0)
                }
                unRegistAccountDialog!!.setSureListen(object : DeleteDialog.OnClickListen {
                    override fun onClickAgree() {
                        showUnRegistAccoutTwo()
                    }
                })
                unRegistAccountDialog!!.show()
            }
        })
        val rlDeleteUser = findViewById<RelativeLayout>(R.id.rl_delete_user)
        RxUtils.doubleClick(rlDeleteUser, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (deleteUserDialog == null) {
                    deleteUserDialog = DeleteUserDialog(this@MineActivity)
                }
                deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
                    override fun onClickSure() {
                        // After the toast, the shared reset task is scheduled 3000 ms later;
                        // confirming twice queues it twice.
                        Toast.makeText(this@MineActivity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                        mHandler.postDelayed(mGoUnlockTask, 3 * 1000L)

                    }
                })
                deleteUserDialog!!.show()
            }
        })
    }

    /**
     * Second step of deregistration, reached only from the first dialog's agree callback; like
     * deleteUserDialog, it ends by scheduling mGoUnlockTask.
     */
    fun showUnRegistAccoutTwo() {
        if (unRegistAccountDialogTwo == null) {
            unRegistAccountDialogTwo = DeleteDialog(this, 1)
        }
        unRegistAccountDialogTwo!!.setSureListen(object : DeleteDialog.OnClickListen {
            override fun onClickAgree() {
                Toast.makeText(this@MineActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()

                mHandler.postDelayed(mGoUnlockTask, 3 * 1000L)

            }
        })
        unRegistAccountDialogTwo!!.show()
    }

    private var deleteUserDialog: DeleteUserDialog? = null
    private var unRegistAccountDialog: DeleteDialog? = null
    private var unRegistAccountDialogTwo: DeleteDialog? = null

    private var versionDialog: FxVersionDialog? = null
    /**
     * A main-looper Handler, so the delayed reset runs on the UI thread even though it is posted
     * from dialog callbacks.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    private val mGoUnlockTask = Runnable {
        // Clearing every pending callback first means that if two confirmations queued this task,
        // the first run removes the second, so the reset happens once.
        mHandler.removeCallbacksAndMessages(null)
        // The reset order is: zero the "permission" long in MMKV, clear both agreement flags,
        // clear CacheManager and StateManager, set account state to 2, and only then pop
        // activities.
        MmkvUtil.setLong("permission", 0)
        AppConfig.setAgreed(false)
        AppConstant.getInstance().isAgreePrivacy = false
        CacheManager.clear()
        StateManager.reset()
        AppConstant.getInstance().setAccountState(2)

        //注销
        ActivityUtil.getInstance().popAllActivity()
    }

    /**
     * Nothing is loaded up front; all work starts from taps.
     */
    override fun initZsData() {}

    override fun setZsLayoutId(): Int {
        return R.layout.activity_my
    }


    /**
     * The observer is bound to this activity's lifecycle, so results arriving after it is
     * destroyed are not delivered.
     */
    override fun startObserve() {
        mViewModel.updateLiveData().observe(this, Observer<UpdateBean> {
            // configValue is parsed as UpdateInfoBean JSON before status is checked.
            val updateInfo = Gson().fromJson(it.configValue, UpdateInfoBean::class.java)
            // Status 1 with a non-null versionId leads to a version comparison; any other status
            // shows the latest-version toast. Status 1 with no parsed info or no versionId shows
            // nothing.
            if (it.status == 1) {
                val newVersion = updateInfo?.versionId
                if (updateInfo != null && newVersion != null) {
                    // isUpdata compares the installed version name with newVersion; a true result
                    // opens the dialog, otherwise the latest-version toast is shown.
                    if (AppSizeUtils.isUpdata(AppUtils.getAppVersionName(), newVersion)) {//调用更新
                        val versionBody = updateInfo.versionBody ?: ""
                        // A missing downloadUrl leaves the observer silently, with no dialog and
                        // no toast. A missing body becomes an empty string, and a missing
                        // mustUpdate becomes false.
                        val downloadUrl = updateInfo.downloadUrl ?: return@Observer
                        val mustUpdate = updateInfo.mustUpdate ?: false
                        // Each qualifying result builds a new dialog and overwrites versionDialog.
                        versionDialog =
                            FxVersionDialog(this, newVersion, versionBody, downloadUrl, mustUpdate)
                        versionDialog!!.show()
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.showShort("您已是最新版本")
            }
        })
    }


}
