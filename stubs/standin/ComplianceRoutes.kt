// Server stand-in, compliance paths: real-name records made by the manual form (age from the ID
// number's birth date; a wrong check digit goes to review), look-ups by token, sign-in token or
// user, and plain rules: adults play and pay freely; under 8 fails the age check; minors get one
// hour of play and capped payments (per payment and in total, in cents).
package standin

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.util.UUID
import org.json.JSONObject

internal fun installComplianceRoutes(routes: MutableMap<String, (JSONObject) -> JSONObject>) {
    class Person(val age: Int, val state: Int) {
        val token = UUID.randomUUID().toString()
        var played = 0
        var spent = 0L
    }

    val byUser = HashMap<String, Person>()
    val byTap = HashMap<String, Person>()
    fun identity(p: Person?) =
        JSONObject().put("identifyState", p?.state ?: 1).put("accessToken", p?.token).put("ageLimit", p?.age ?: -1)

    fun person(body: JSONObject) = byUser.values.firstOrNull { it.state == 0 && it.token == body.optString("token") }
        ?: throw StandInServer.Refusal(401, "invalid_token", "unknown token")

    // Minors get one hour of play in total here, and it never resets; the real service allows
    // minors one hour only in set evening slots on Fridays, weekends and holidays.
    fun play(p: Person): JSONObject {
        val left = maxOf(3600 - p.played, 0)
        return JSONObject().put("restrict", p.age < 18).put("remainTime", left).put("title", "健康游戏提示")
            .put("description", if (left > 0) "您还可游戏${left / 60}分钟" else "您的游戏时长已用完")
    }

    routes["compliance/v1/config"] = { JSONObject().put("minAge", 8) }
    routes["compliance/v1/identity/token"] = { identity(person(it)) }
    routes["compliance/v1/identity/tap"] = { identity(byTap[it.optString("tapToken")]) }
    routes["compliance/v1/identity/user"] = { identity(byUser[it.optString("userId")]) }
    routes["compliance/v1/realname/manual"] = { body ->
        val id = body.optString("idCard").uppercase()
        val birth = if (!id.matches(Regex("\\d{17}[\\dX]"))) null
        else runCatching { LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE) }.getOrNull()
        if (birth == null || birth > LocalDate.now() || body.optString("name").isBlank()) {
            throw StandInServer.Refusal(400, "invalid_identity", "invalid identity", "姓名或身份证号无效")
        }
        val sum = (0..16).sumOf { (id[it] - '0') * ((1 shl (17 - it)) % 11) }
        val p = Person(Period.between(birth, LocalDate.now()).years, if ("10X98765432"[sum % 11] == id[17]) 0 else 2)
        byUser[body.optString("userId")] = p
        body.optString("tapToken").takeIf { it.isNotEmpty() }?.let { byTap[it] = p }
        identity(p)
    }
    routes["compliance/v1/user/config"] = {
        val p = person(it)
        JSONObject().put("realNameState", JSONObject().put("ageLimit", p.age).put("isAdult", p.age >= 18))
            .put("antiAddiction", JSONObject().put("policyHeartbeatInterval", 120))
            .put("ageCheckResult", JSONObject().put("allow", p.age >= 8))
    }
    routes["compliance/v1/playable"] = { play(person(it)) }
    routes["compliance/v1/heartbeat"] = { body -> person(body).let { it.played += body.optInt("duration"); play(it) } }
    // The caps here never reset, and under-8s pay as under-16s do, whereas the real service
    // refuses payment under 8 and caps the total per month.
    routes["compliance/v1/payment/check"] = { body ->
        val p = person(body)
        val amount = body.optLong("amount")
        val (single, total) = if (p.age < 16) 5000L to 20000L else 10000L to 40000L
        if (p.age >= 18 || amount <= single && p.spent + amount <= total) JSONObject().put("status", true)
        else JSONObject().put("status", false).put("title", "消费限制")
            .put("description", "未成年人单笔充值不超过${single / 100}元，累计不超过${total / 100}元")
    }
    routes["compliance/v1/payment/submit"] = { body ->
        val p = person(body)
        p.spent += body.optLong("amount")
        JSONObject().put("amount", body.optLong("amount")).put("total", p.spent)
    }
}
