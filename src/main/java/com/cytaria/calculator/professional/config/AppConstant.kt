/*
 * Persist flags in the preferences file "mmkv" through MmkvUtil, reading and writing on every
 * access, so these objects cache nothing.
 */
package com.cytaria.calculator.professional.config

import com.cytaria.calculator.professional.util.MmkvUtil

object AppConstant {
    fun getInstance() = this

    /**
     * Reads false when the key was never written.
     */
    var isAgreePrivacy: Boolean
        get() = MmkvUtil.getBoolean("isAgreePrivacy")
        set(value) = MmkvUtil.setBoolean("isAgreePrivacy", value)

    fun setAccountState(state: Int) = MmkvUtil.setInt("accountState", state)
}

object AppConfig {
    fun setAgreed(agreed: Boolean) = MmkvUtil.setBoolean("agreed", agreed)
}
