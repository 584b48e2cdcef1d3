/*
 * Shows the stored sign in the header and loads its fortune whenever the period radio selection
 * changes. Each load first fetches the key through getAccountInfoJiSu, then sends the key, the
 * sign number and a period from 1 to 5 through the second API client, and fills four ratings and
 * the text. On an OK result for request code 999 it redraws the header and reloads the checked
 * period, so a changed sign shows with fresh data.
 */
package com.draneria.ioiueyes.constellation

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import com.app.main.base.BaseFragment
import com.common.ext.click
import com.common.ext.getAccountInfoJiSu
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The chosen sign and its fortune for the checked period, from the JiSu data API.
 */
class ConstellationFragment : BaseFragment() {

    override fun setJkLayoutResId() = R.layout.fragment_constellation

    override fun initJkView() {
        requireView().findViewById<TextView>(R.id.tv_constellation_header).click {
            ConstellationFragmentEventClickAction(this).invoke()
        }
        // Every check change, including one caused by initJkData, goes through
        // ConstellationRadioClickAction with the checked id.
        requireView().findViewById<RadioGroup>(R.id.rg_constellation).setOnCheckedChangeListener { _, checkedId ->
            ConstellationRadioClickAction(checkedId, this).invoke()
        }
    }

    override fun initJkData() {
        // The header is drawn first, so the sign is in place before any load the check below may
        // start.
        showSign()
        requireView().findViewById<RadioGroup>(R.id.rg_constellation).check(R.id.aics)
    }

    /**
     * The stored sign is 1-based; the first sign when none was chosen.
     */
    private fun sign(): Int = PrefUtils.getInt("star_position").takeIf { it in 1..12 } ?: 1

    private fun showSign() {
        // sign() is 1 to 12, so minus one is always a valid index into the twelve items, e.g. a
        // stored 3 shows items()[2].
        val item = ConstellationDetailActivity.items()[sign() - 1]
        requireView().findViewById<ImageView>(R.id.iv_constellation_icon).setImageResource(item.iconId!!)
        requireView().findViewById<TextView>(R.id.tv_constellation_header).text = "${item.name}  ${item.dateRange}  切换 >"
    }

    fun constellationRadioOne() = loadFortune(1)

    fun constellationRadioTwo() = loadFortune(2)

    fun constellationRadioThree() = loadFortune(3)

    fun constellationRadioFour() = loadFortune(4)

    fun constellationRadioFive() = loadFortune(5)

    private fun loadFortune(period: Int) {
        getAccountInfoJiSu(requireActivity()) { key ->
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    // astroid is the same 1-based sign number that ConstellationDetailActivity
                    // stores.
                    val args = hashMapOf<String, Any?>("appkey" to key, "astroid" to sign(), "period" to period)
                    val data = ApiClient(2).service.getFortune(args)
                    val fortune = data.result
                    // Success means the message is ok and a result is present; anything else shows
                    // the reply's message or a fallback.
                    if (data.msg != "ok" || fortune == null) {
                        ToastUtils.showShort(data.msg ?: "获取运势失败")
                        return@launch
                    }
                    val item = ConstellationItem(sunLevel = fortune.summary, moneyLevel = fortune.money,
                        loveLevel = fortune.love, workLevel = fortune.career, content = fortune.content)
                    // The reply can arrive after the view is destroyed, and then nothing is drawn.
                    val view = view ?: return@launch
                    // These fields were just set from non-null floats, so the assertions hold.
                    view.findViewById<RatingBar>(R.id.rb_sun).rating = item.sunLevel!!
                    view.findViewById<RatingBar>(R.id.rb_money).rating = item.moneyLevel!!
                    view.findViewById<RatingBar>(R.id.rb_love).rating = item.loveLevel!!
                    view.findViewById<RatingBar>(R.id.rb_work).rating = item.workLevel!!
                    view.findViewById<TextView>(R.id.tv_constellation_content).text = item.content
                } catch (e: Exception) {
                    ToastUtils.showShort("获取运势失败，请检查网络")
                }
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the screen unchanged.
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            showSign()
            // Replays the current radio choice, so the fortune reloads for the new sign with the
            // same period.
            ConstellationRadioClickAction(requireView().findViewById<RadioGroup>(R.id.rg_constellation).checkedRadioButtonId, this).invoke()
        }
    }
}
