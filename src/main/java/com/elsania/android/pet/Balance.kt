package com.elsania.android.pet

import com.elsania.android.chat.SseClient
import org.json.JSONObject

/** The AI provider's balance query (GET {baseUrl}/user/balance with the key as a bearer token). */
object Balance {
    /** A short line with amount and currency; a refused key, an HTTP error or bad JSON give a failure. */
    fun fetch(baseUrl: String, apiKey: String, verifySsl: Boolean, timeoutSec: Int = 20): Result<String> = runCatching {
        val c = SseClient.open(baseUrl.trimEnd('/') + "/user/balance", verifySsl, timeoutSec)
        c.setRequestProperty("Authorization", "Bearer $apiKey")
        SseClient.checkOk(c)
        val info = JSONObject(c.inputStream.bufferedReader().readText())
            .getJSONArray("balance_infos").getJSONObject(0)
        "账户余额：${info.getString("total_balance")} ${info.getString("currency")}"
    }
}
