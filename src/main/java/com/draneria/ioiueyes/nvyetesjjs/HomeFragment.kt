/*
 * Builds the home screen, which opens a feature screen by type code, shows a looping image banner
 * and pages a list of items from the network into a list view. Feature buttons and banner slides
 * go through checkLogin and then toFunctionalDisplayActivity, and toNext wraps the launch in
 * loadInter. The list keeps shared state in from and dataList: initJkData makes the first request,
 * and each load-more raises from before calling getSmileList. That method either replaces or
 * appends the results and steps from back down when a page fails.
 */
package com.draneria.ioiueyes.nvyetesjjs

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseFragment
import com.app.main.web.AgreementUtils
import com.app.main.activity.HelpNotesFeedbackActivity
import com.draneria.ioiueyes.nvyetesjjs.teetrjxd.FunctionalDisplayActivity
import com.ui.adapter.BannerImageAdapter
import com.ui.adapter.SmileAdapter
import com.lf.camera.drawingdreams.R
import com.common.ext.checkLogin
import com.common.ext.getAccountInfoJiSu
import com.common.ext.loadGGNative
import com.common.ext.loadInter
import com.zaldevik.nskleuesk.SpecialEffectDialog
import com.common.utils.ClickUtils
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import com.net.api.ApiClient
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.data.bean.BannerItem
import com.data.bean.SmileBean
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import kotlinx.android.synthetic.main.euznxx_qrwgso.*
import kotlinx.android.synthetic.main.euznxx_qrwgso.view.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException

class HomeFragment : BaseFragment() {
    /**
     * Stays null until initJkData casts the layout's banner view into it.
     */
    private var homeBanner: Banner<BannerItem, BannerImageAdapter>? = null
    private lateinit var bannerImageAdapter: BannerImageAdapter
    private var specialEffectDialog: SpecialEffectDialog? = null
    /**
     * The order of items here sets the slide positions that the banner click handler maps to type
     * codes.
     */
    private var bannerItems: MutableList<BannerItem> = arrayListOf()
    var smileAdapter: SmileAdapter? = null
    /**
     * One-based page number for getSmileList. A value of 1 means the first page, so results
     * replace the list and finishRefresh is called; any higher value appends results and calls
     * finishLoadMore.
     */
    var from = 1
    var dataList: MutableList<SmileBean>? = arrayListOf()

    /**
     * Wires the screen's views to their actions. The five feature views pass type codes 1, 13, 25,
     * 6 and 3, and each launch happens only inside the checkLogin callback.
     */
    override fun initJkView() {
        // Arms the flag that onResume reads and clears.
        PrefUtils.set("isFirst4", true)

        zvnm_ismld.paint.isUnderlineText = true
        ClickUtils.doubleClick(zvnm_ismld, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                AgreementUtils.showWeb(
                    requireActivity(),
                    "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                    "备案",
                    1
                )
            }
        })
        ClickUtils.doubleClick(oaius, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The help screen opens from inside the loadInter callback, with jubao_type 11 as
                // its extra.
                loadInter(requireActivity()) {
                    requireActivity().startActivity<HelpNotesFeedbackActivity>(
                        "jubao_type" to 11
                    )
                }
            }
        })
        ClickUtils.doubleClick(mghh, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkLogin(requireActivity()) {
                    toFunctionalDisplayActivity(1)
                }
            }
        })
        ClickUtils.doubleClick(hoboxfo_waprfk, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkLogin(requireActivity()) {
                    toFunctionalDisplayActivity(13)
                }
            }
        })
        ClickUtils.doubleClick(wifgrq, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkLogin(requireActivity()) {
                    toFunctionalDisplayActivity(25)
                }
            }
        })
        ClickUtils.doubleClick(nkba_mepybbc, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkLogin(requireActivity()) {
                    toFunctionalDisplayActivity(6)
                }
            }
        })
        ClickUtils.doubleClick(ccvr, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkLogin(requireActivity()) {
                    toFunctionalDisplayActivity(3)
                }
            }
        })

    }

    /**
     * setBannerItems must run before the adapter is built, so the adapter is handed the already
     * filled list.
     */
    override fun initJkData() {
        setBannerItems()
        // Casting the layout's view to the typed Banner lets setAdapter accept a
        // BannerImageAdapter.
        homeBanner = rhww as Banner<BannerItem, BannerImageAdapter>
        bannerImageAdapter = BannerImageAdapter(bannerItems)
        homeBanner?.apply {
            addBannerLifecycleObserver(requireActivity())
            setIndicator(RectangleIndicator(requireActivity()))
            setAdapter(bannerImageAdapter)
            // Each slide is shown for 4000 ms before the banner moves to the next one.
            setLoopTime(4000)
            // A slide click passes through loadInter, then checkLogin, then
            // toFunctionalDisplayActivity, which calls loadInter again inside toNext.
            setOnBannerListener { data, position ->
                loadInter(requireActivity()) {
                    checkLogin(requireActivity()) {
                        // Positions must follow the order in setBannerItems. Any position past 2 is
                        // ignored.
                        when (position) {
                            0 -> {
                                toFunctionalDisplayActivity(1)
                            }
                            1 -> {
                                toFunctionalDisplayActivity(6)
                            }
                            2 -> {
                                toFunctionalDisplayActivity(3)
                            }
                        }
                    }
                }
            }
        }

        // The vertical layout manager refuses to scroll, so the list does not scroll by its own
        // gestures.
        requireView().zxkriqv_gfhjn.layoutManager =
            object : LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        smileAdapter = SmileAdapter(requireContext())
        requireView().zxkriqv_gfhjn.adapter = smileAdapter
        // Only load-more does any work here; it goes through loadInter before moving to the next
        // page.
        eoppbpw?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadInter(requireActivity()) {
                    // The page number goes up before the request is made, so getSmileList always
                    // asks for the new page; a failed page goes back down to be asked again.
                    from++
                    getSmileList()
                }

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

        })
        // First request, made while from is still 1, so its results become the whole list.
        getSmileList()


    }

    /**
     * Clearing first keeps a repeated call from doubling the slides. The number given to each item
     * matches the type code that the click handler picks for that position, but the handler uses
     * the position and not this number.
     */
    private fun setBannerItems() {
        bannerItems.clear()
        bannerItems.add(BannerItem(R.mipmap.auzvtx_imeo_vrbqsit, 1))
        bannerItems.add(BannerItem(R.mipmap.crvfx_ulzxbx, 6))
        bannerItems.add(BannerItem(R.mipmap.hduzr_bhjkbj_iocmx, 3))

    }

    /** Cancelled when the fragment is destroyed, so no answer reaches it afterwards. */
    private val scope = MainScope()
    /**
     * Gets a key from getAccountInfoJiSu, then requests page from with 20 items sorted by addtime.
     * The request runs in scope, and the results update dataList and smileAdapter.
     */
    fun getSmileList() {
        getAccountInfoJiSu(requireActivity()) { key ->
            scope.launch {
                try {
                    val args = hashMapOf<String, Any?>()
                    args["appkey"] = key
                    args["pagenum"] = from
                    args["pagesize"] = 20
                    args["sort"] = "addtime"
                    val data = ApiClient(2).service.getEveryDaySmileList(args)
                    // The refresh or load-more indicator is finished before msg is checked, so it
                    // stops on a rejected answer as well.
                    if (from == 1) {
                        eoppbpw?.finishRefresh()
                    } else {
                        eoppbpw?.finishLoadMore()
                    }
                    if (data.msg != "ok") {
                        if (from > 1) from--
                        return@launch
                    }
                    // A short page means no more pages remain. For example, if page 3 returns 7
                    // items, load-more is switched off; if it returns 20, load-more stays on.
                    if (data.result.list!!.size < 20) {
                        eoppbpw?.setEnableLoadMore(false)
                    } else {
                        eoppbpw?.setEnableLoadMore(true)
                    }
                    if (from == 1) {
                        // dataList becomes the returned list object itself, so later pages are
                        // appended to that same list.
                        dataList = data.result.list

                        smileAdapter?.setNewInstance(dataList)
                        return@launch
                    }
                    // Later pages add to the accumulated list, and setList hands the whole list
                    // back to the adapter.
                    dataList?.addAll(data.result.list!!)
                    smileAdapter?.setList(dataList)
                } catch (e: Exception) {
                    // This mirrors the success path: the indicator is finished and a page above 1
                    // is stepped back so it can be asked for again.
                    if (from == 1) {
                        eoppbpw?.finishRefresh()
                    } else {
                        eoppbpw?.finishLoadMore()
                    }
                    if (from > 1) from--
                    if (e is UnknownHostException || e is TimeoutException || e is SSLHandshakeException) {
                        ToastUtils.showShort("请检查网络是否连接!")
                    }
                }
            }
        }

    }


    override fun setJkLayoutResId(): Int {
        return R.layout.euznxx_qrwgso
    }

    /**
     * Every feature launch goes through here with showing video set to true.
     */
    fun toFunctionalDisplayActivity(i: Int) {
        toNext(i, true)

    }

    private fun toNext(i: Int, isShowVideo: Boolean) {
        loadInter(requireActivity()) {
            // The type code goes to FunctionalDisplayActivity as the "type" extra, and the launch
            // happens only inside the loadInter callback.
            startActivity(
                Intent(
                    requireActivity(),
                    FunctionalDisplayActivity::class.java
                )
                    .putExtra("type", i)
            )
        }

    }


    override fun onResume() {
        super.onResume()
        // The native ad is loaded only on the first resume after the view was set up
        if (PrefUtils.getBoolean("isFirst4")) {
            PrefUtils.set("isFirst4", false)
            requireActivity().loadGGNative(lhclsz)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling scope stops any getSmileList coroutine that is still running.
        scope.cancel()
    }
}
