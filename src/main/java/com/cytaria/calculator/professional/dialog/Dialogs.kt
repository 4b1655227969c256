/*
 * Builds alert dialogs: an update prompt whose positive button opens the download URL and which
 * can't be cancelled when the update is mandatory, and confirm dialogs for deregistering or
 * revoking the agreement. DeleteUserDialog is DeleteDialog with type 2, adapting its own listener
 * interface to the parent's.
 */
package com.cytaria.calculator.professional.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri

class FxVersionDialog(
    context: Context, versionId: String, versionBody: String, downloadUrl: String, mustUpdate: Boolean
) : AlertDialog(context) {
    init {
        setTitle("新版本 V$versionId")
        setMessage(versionBody)
        setCancelable(!mustUpdate)
        setButton(BUTTON_POSITIVE, "更新") { _, _ ->
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
        if (!mustUpdate) setButton(BUTTON_NEGATIVE, "以后") { _, _ -> }
    }
}

open class DeleteDialog(context: Context, type: Int) : AlertDialog(context) {
    interface OnClickListen {
        fun onClickAgree()
    }

    private lateinit var listen: OnClickListen

    fun setSureListen(listen: OnClickListen) {
        this.listen = listen
    }

    init {
        // type picks the message, so it must be 0, 1 or 2; the positive button needs setSureListen
        // called first, since listen is lateinit.
        setMessage(arrayOf("确定注销账号？", "注销后无法恢复，确定？", "确定撤销用户协议？")[type])
        setButton(BUTTON_POSITIVE, "同意") { _, _ -> listen.onClickAgree() }
        setButton(BUTTON_NEGATIVE, "取消") { _, _ -> }
    }
}

class DeleteUserDialog(context: Context) : DeleteDialog(context, 2) {
    interface OnClickListen {
        fun onClickSure()
    }

    fun setSureListen(listen: OnClickListen) = setSureListen(object : DeleteDialog.OnClickListen {
        override fun onClickAgree() = listen.onClickSure()
    })
}
