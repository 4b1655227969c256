/*
 * Plain mutable holders for the update check: the body sent to the config server, its
 * status-and-value reply, and the version details.
 */
package com.cytaria.calculator.professional.bean

class UpdateRequest(var appSource: String? = null, var channelName: String? = null, var configKey: String? = null)

class UpdateBean(var status: Int = 0, var configValue: String? = null)

class UpdateInfoBean(var versionId: String? = null, var versionBody: String? = null, var downloadUrl: String? = null, var mustUpdate: Boolean? = null)
