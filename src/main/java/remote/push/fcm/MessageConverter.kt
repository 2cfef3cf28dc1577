/*
 * Turns an FcmData into a PushMessage2. Title and body come from the notification part first and
 * fall back to data-map entries, while every other field comes only from the data map.
 */
package remote.push.fcm

import remote.push.topic.cache.TopicManager
import app.push.model.PushMessage2
import app.push.model.PushParser

class MessageConverter : PushParser {
    override fun parse(raw: Any): PushMessage2? {
        var fcmData: FcmData? = null
        try {
            // A raw value of any other type throws ClassCastException, which leaves fcmData null,
            // so parse returns null.
            fcmData = raw as FcmData
        } catch (ignore: Exception) {
            // 不是 FCM 数据，按转换失败处理
        }
        val status = if (fcmData == null) "convert ex!" else "ok"
        // Logs under type "gcm" whether the cast succeeded.
        TopicManager.logDebug("gcm", status)
        if (fcmData != null) {
            val pushMessage = PushMessage2()
            val notification = fcmData.notification
            val data = fcmData.maps
            // Example: a null notification title with m_title "Hi" gives title "Hi"; if both are
            // missing, the field is null.
            pushMessage.title = notification?.title ?: data?.get("m_title")
            pushMessage.content = notification?.body ?: data?.get("m_body")
            pushMessage.extraId = data?.get("m_other")
            pushMessage.imageUrl = data?.get("m_icon")
            pushMessage.bigImageUrl = data?.get("m_bigicon")
            pushMessage.itemPosition = data?.get("m_link")
            return pushMessage
        }
        return null
    }
}
