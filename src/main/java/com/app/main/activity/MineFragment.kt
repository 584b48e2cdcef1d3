/*
 * Builds the "mine" screen: a login header, a saved checkbox, a native ad slot and a four-column
 * grid of service entries. initJkView wires everything and registers with EventBus, and
 * onDestroyView unregisters, so the two must stay paired. Login state lives in PrefUtils;
 * setLoginView reads it and runs again after logout and on each LoginEvent. Most taps first pass
 * through loadInter and act only inside its callback. The version-upgrade entry calls update,
 * which fetches a remote config, parses it with Gson and shows either VersionDialog or a toast.
 */
package com.app.main.activity

import com.common.ext.AppConstants
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.androidx.plate.PlateTools
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.base.BaseFragment
import com.app.main.web.AgreementUtils
import com.app.main.login.LoginActivity
import com.google.gson.Gson
import com.lf.camera.drawingdreams.R
import com.common.ext.checkLogin
import com.common.ext.isLogin
import com.common.ext.loadGGNative
import com.common.ext.loadInter
import com.common.ext.setPhone
import com.zaldevik.nskleuesk.VersionDialog
import com.common.utils.AppInfoUtils
import com.common.utils.ChannelUtils
import com.common.utils.ClickUtils
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import com.common.utils.VersionUtils
import com.net.api.ApiClient
import com.data.bean.LoginEvent
import com.data.bean.MineItem
import com.data.bean.VersionInfo
import com.data.bean.VersionRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

class MineFragment : BaseFragment() {
    /**
     * Backing list for the grid; initService clears and refills it, and the adapter receives it
     * through setList.
     */
    private val list: MutableList<MineItem> = ArrayList()
    /**
     * Assigned in initJkView before initService runs; initService uses it, so that order must
     * hold.
     */
    private lateinit var adapter: MineAdapter
    override fun setJkLayoutResId(): Int {
        return R.layout.fragment_mine

    }

    override fun initJkView() {
        // Arms a one-shot flag that onResume consumes to load the native ad once after the view is
        // built.
        PrefUtils.set("ismine_native", true)
        EventBus.getDefault().register(this)
        requireView().findViewById<CheckBox>(R.id.cb_check).isChecked= PrefUtils.getBoolean("isCheck")
        // The new state is stored when the loadInter callback runs, not at the moment the box
        // changes.
        requireView().findViewById<CheckBox>(R.id.cb_check).onCheckedChange { buttonView, isChecked ->

                requireActivity().loadInter {
                    PrefUtils.set("isCheck",isChecked)
                }

        }
        // Runs before the adapter is created; loginTodo touches only header views, so it does not
        // need the adapter.
        loginTodo()
        adapter = MineAdapter()
        requireView().findViewById<RecyclerView>(R.id.rv_mine).layoutManager = GridLayoutManager(requireActivity(), 4)
        requireView().findViewById<RecyclerView>(R.id.rv_mine).adapter = adapter
        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.iv_avatar), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    requireActivity().checkLogin()

                }

            }

        })
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.tv_label), object: ClickUtils.OnEvent{
            override fun onEventClick() {

            }

        })
        initService()



    }

    /**
     * Fills the header from the saved login state and wires the logout and avatar taps.
     */
    fun loginTodo() {
        setLoginView()
        ClickUtils.doubleClick(requireView().findViewById<AppCompatTextView>(R.id.tv_logout), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                requireActivity().loadInter {
                    // Logout clears the flag, token and phone together, then redraws the header so
                    // the logout button hides and the prompt text returns.
                    PrefUtils.set(AppConstants.IS_LOGIN, false)
                    PrefUtils.set(AppConstants.LOGIN_TOKEN, "")
                    PrefUtils.set(AppConstants.LOGIN_PHONE, "")
                    setLoginView()

                }

            }

        })

        ClickUtils.doubleClick(requireView().findViewById<AppCompatImageView>(R.id.iv_avatar), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The login screen opens only for a logged-out user, with request code 100.
                if (!isLogin()) {
                    requireActivity().loadInter {
                        startActivityForResult(Intent(requireActivity(), LoginActivity::class.java), 100)
                    }

                }

            }

        })

    }

    /**
     * Delivered on the main thread, so setLoginView can touch views directly; it runs only while
     * registered, between initJkView and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(refresh: LoginEvent) {
        setLoginView()
    }

    fun setLoginView() {
        if (isLogin()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
            // When logged in without a saved phone, tv_phone keeps whatever text it already had.
            if (!PrefUtils.getString(AppConstants.LOGIN_PHONE).isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_phone).text = setPhone(PrefUtils.getString(AppConstants.LOGIN_PHONE))

            }

        } else {
            // Logged-out prompt asking the user to tap the avatar to log in.
            requireView().findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE

        }

    }

    override fun initJkData() {
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before loading, so later resumes of the same view skip the ad load;
        // only a fresh initJkView arms it again.
        if (PrefUtils.getBoolean("ismine_native")){
            PrefUtils.set("ismine_native",false)

            requireActivity().loadGGNative(requireView().findViewById(R.id.fl_native_ad))

        }

    }

    /**
     * Clearing first keeps repeated calls from duplicating entries.
     */
    fun initService() {
        list.clear()
        list.add(MineItem("联系客服", R.mipmap.ic_contact_service))
        list.add(MineItem("协议政策", R.mipmap.ic_agreement_policy))
        // The permission entry appears only when PlateTools.isExistMarker is true, giving 7 items
        // instead of 6; with four columns both counts fill two rows.
        if(PlateTools.isExistMarker()){
            list.add(MineItem("权限设置", R.mipmap.ic_permission_settings))
        }

        // These names double as the keys the adapter's when matches on, so a label changed here
        // must change there too.
        list.add(MineItem("关于我们", R.mipmap.ic_about_us))
        list.add(MineItem("版本升级", R.mipmap.ic_version_update))
        list.add(MineItem("个人清单", R.mipmap.ic_personal_list))
        list.add(MineItem("第三方SDK", R.mipmap.ic_third_sdk))
        adapter.setList(list)
        adapter.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    override fun onStop() {
        super.onStop()

    }

    /**
     * Holds the last dialog shown by update; each newer result replaces it.
     */
    var versionDialog: VersionDialog? = null
    fun update() {
        val bean = VersionRequest()
        bean.setAppSource(AppConstants.APP_SOURCE)
        bean.setChannelName(ChannelUtils.getChannel(requireActivity()))
        // Asks the server for the config entry stored under this key; the version details arrive
        // as a JSON string in configValue.
        bean.setConfigKey("version_message_info")
        // Launched on the main dispatcher, so the toast and dialog code runs on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiResponse = ApiClient(1).service.getUpdate(bean)
                // A non-200 code, empty data, empty configValue or a status other than 1 each ends
                // in the up-to-date toast rather than an error.
                if (apiResponse.code == 200 && apiResponse.data != null) {
                    val config = apiResponse.data
                    if (!config.configValue.isNullOrEmpty()) {
                        val versionsInfo: VersionInfo? = Gson().fromJson(config.configValue, VersionInfo::class.java)
                        if (config.status == 1) {
                            // A null parse result or a null versionId falls through every branch,
                            // so neither a toast nor a dialog appears.
                            if (versionsInfo != null) {
                                val version: String? = versionsInfo.versionId
                                if (version != null) {
                                    // The dialog is shown only when VersionUtils.isUpdate reports
                                    // the remote version newer than the installed one.
                                    if (VersionUtils.isUpdate(AppInfoUtils.getAppVersionName(), version)) {// 版本有更新

                                        // Any null body, URL or mustUpdate throws here and is
                                        // caught below, so the user is told the check failed.
                                        versionDialog =VersionDialog(
                                                requireActivity(),
                                                version, versionsInfo.versionBody!!, versionsInfo.downloadUrl!!, versionsInfo.mustUpdate!!)
                                        versionDialog!!.show()



                                    }else{
                                        ToastUtils.showShort("您已是最新版本")

                                    }
                                }
                            }
                        }else{
                            ToastUtils.showShort("您已是最新版本")

                        }
                    }else{
                        ToastUtils.showShort("您已是最新版本")

                    }
                }else{
                    ToastUtils.showShort("您已是最新版本")

                }

            } catch (e: Exception) {
                // Network, cast and parse failures are told apart from a real up-to-date result.
                ToastUtils.showShort("检查更新失败")
            }
        }
    }


    /**
     * Inner so each row can reach requireActivity and update on the enclosing fragment.
     */
    inner class MineAdapter : BaseQuickAdapter<MineItem, BaseViewHolder>(R.layout.item_mine) {

        override fun convert(holder: BaseViewHolder, item: MineItem) {
            holder.setText(R.id.tv_name, item.name)
            holder.setImageResource(R.id.iv_icon, item.img)
            // The listener is set in convert, so it is replaced on every rebind and uses the item
            // currently bound.
            holder.itemView.setOnClickListener {
                requireActivity().loadInter {
                    // Dispatch is by display name; a name with no branch does nothing.
                    when (item.name) {
                        "关于我们" -> {
                            requireActivity().startActivity<AboutUsActivity>()
                        }
                        "版本升级" -> {
                            update()
                        }
                        "第三方SDK" -> { //第三方SDK
                            AgreementUtils.showWeb(requireActivity(),
                                    AppConstants.AGREEMENT_SDK_LIST, "第三方SDK")

                        }
                        "个人清单" -> { //个人清单
                            AgreementUtils.showWeb(requireActivity(),
                                    AppConstants.AGREEMENT_DETAILED_LIST, "个人清单")

                        }
                        "权限设置" -> { //权限设置
                            startActivity(Intent(requireActivity(), PermissionActivity::class.java))
                        }
                        "协议政策" -> { //协议政策
                            startActivity(Intent(requireActivity(), AccountActivity::class.java))
                        }
                        "联系客服" -> { //联系客服
                            startActivity(Intent(requireActivity(), HelpNotesFeedbackActivity::class.java))
                        }
                        else -> {}
                    }

                }

            }


        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initJkView; EventBus rejects registering a subscriber
        // that is already registered, so both sides must stay.
        EventBus.getDefault().unregister(this)

    }

}
