/*
 * Checks the constellation tab (index 2) against fortunes read straight from LocalServer, so the
 * expected values come from the same data the app receives. Period buttons must go through an
 * interstitial ad and replace the content and ratings. A failed request keeps the old fortune and
 * shows a toast. Choosing a sign goes through ConstellationDetailActivity, which stores
 * star_position and returns RESULT_OK.
 */
package com.app.main.tabs

import android.app.Activity
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.adsdk.standin.AdStandIn
import com.app.main.TestEnv
import com.app.main.TestEnv.pass
import com.common.utils.PrefUtils
import com.draneria.ioiueyes.constellation.ConstellationDetailActivity
import com.google.gson.*
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ConstellationTest {

    @After fun end() = TestEnv.end()

    /**
     * Fetches the server's result object for a sign and a period over plain URL, outside the app.
     */
    private fun answer(sign: Int, period: Int) = JsonParser.parseString(URL(TestEnv.server.baseUrl +
        "astro/fortune?appkey=jisu-local-key-7f3a&astroid=$sign&period=$period").readText()).asJsonObject["result"].asJsonObject

    /**
     * True only when the content text and all four ratings equal the answer's fields; the floats
     * are compared exactly.
     */
    private fun View.shows(r: JsonObject) = tx(R.id.tv_constellation_content) == r["content"].asString &&
        mapOf(R.id.rb_sun to "summary", R.id.rb_money to "money", R.id.rb_love to "love", R.id.rb_work to "career")
            .all { (id, k) -> findViewById<RatingBar>(id).rating == r[k].asFloat }

    @Test fun periodsShowTheirFortune() {
        // With no stored star_position, the header and the first fortune are those of sign 1,
        // period 1.
        val v = open(2).second
        assertEquals("白羊座  3.21-4.19  切换 >", v.tx(R.id.tv_constellation_header))
        assertNotNull(v.findViewById<ImageView>(R.id.iv_constellation_icon).drawable)
        val today = answer(1, 1)
        waitTrue { v.shows(today) }
        // The buttons map to periods by index: i = 0 gives period 2 and i = 3 gives period 5. The
        // assertFalse proves each tap changes the view rather than finding it already matching.
        listOf(R.id.dual, R.id.tuesda, R.id.thursda, R.id.constellation_radio_five).forEachIndexed { i, id ->
            val r = answer(1, i + 2)
            assertFalse(v.shows(r))
            viaAd { v.tap(id) }
            waitTrue { v.shows(r) }
        }
    }

    @Test fun serverDownAndUnknownId() {
        val v = open(2).second
        val today = answer(1, 1)
        waitTrue { v.shows(today) }
        // Nothing listens at this URL, so the next period request fails; the toast appears and the
        // period-1 fortune stays.
        ApiClient.jisuBaseUrl = closedUrl()
        v.tap(R.id.dual)
        waitTrue { toast() == "获取运势失败，请检查网络" }
        assertTrue(v.shows(today))
        val rg = v.findViewById<RadioGroup>(R.id.rg_constellation)
        // Clears the group and checks an id that is not one of its period buttons while ads are
        // on; no interstitial may show.
        rg.clearCheck()
        val n = AdStandIn.interstitialShown
        ads(true)
        rg.check(R.id.rv_mine)
        ads(false)
        assertEquals(n, AdStandIn.interstitialShown)
    }

    @Test fun chooseSign() {
        // Stored position 2 makes the header show the second sign.
        PrefUtils.set("star_position", 2)
        val (a, v) = open(2)
        assertEquals("金牛座  4.20-5.20  切换 >", v.tx(R.id.tv_constellation_header))
        v.tap(R.id.tv_constellation_header)
        // The header tap asks for a result. The test starts the detail screen from that intent
        // itself and later hands the result back.
        val asked = shadowOf(a).nextStartedActivityForResult.intent
        val d = start<ConstellationDetailActivity>(asked)
        val rv = d.findViewById<RecyclerView>(R.id.rv_constellation)
        // Lets the list lay out its rows so the view holders exist.
        pass(100)
        assertEquals(12, rv.adapter!!.itemCount)
        val rows = (0..2).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals("白羊座" to "3.21-4.19", rows[0].tx(R.id.constellation_name) to rows[0].tx(R.id.constellation_date))
        // Only row 1 shows the mark, because stored position 2 is 1-based and rows are 0-based.
        assertEquals(listOf(false, true, false), rows.map { it.vis(R.id.constellation_selected_mark) == View.VISIBLE })
        rows[2].performClick()
        // Clicking row 2 stores 3 and finishes the detail screen with RESULT_OK.
        assertEquals(3, PrefUtils.getInt("star_position"))
        assertEquals(true to Activity.RESULT_OK, d.isFinishing to shadowOf(d).resultCode)
        // Delivering the result makes the tab reread star_position, so the header and fortune
        // switch to sign 3, period 1.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null)
        assertEquals("双子座  5.21-6.21  切换 >", v.tx(R.id.tv_constellation_header))
        val r = answer(3, 1)
        waitTrue { v.shows(r) }
    }
}
