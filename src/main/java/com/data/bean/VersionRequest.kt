/*
 * Built through setters before it is sent, as getAccountInfoJiSu does with the app source, channel
 * and key, and fields left unset stay null. VersionConfig carries the value that comes back.
 */
package com.data.bean

/**
 * Asks the config server for one config, by key, for this app and channel.
 */
class VersionRequest {
    private var appSource: String? = null
    private var channelName: String? = null
    private var configKey: String? = null

    fun setAppSource(appSource: String) {
        this.appSource = appSource
    }

    fun setChannelName(channelName: String) {
        this.channelName = channelName
    }

    fun setConfigKey(configKey: String) {
        this.configKey = configKey
    }
}

class VersionConfig(val configValue: String?, val status: Int)

class VersionInfo(val versionId: String?, val versionBody: String?, val downloadUrl: String?, val mustUpdate: Boolean?)
