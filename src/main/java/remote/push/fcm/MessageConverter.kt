package remote.push.fcm

import remote.push.topic.cache.TopicManager
import app.push.model.PushMessage2
import app.push.model.PushParser

class MessageConverter : PushParser {
    override fun parse(message: Any): PushMessage2? {
        var map: FcmData? = null
        // Any input that is not FcmData is caught here and returns null.
        try {
            map = message as FcmData
        } catch (ignore: Exception) {
            // 不是 FCM 数据，按转换失败处理
        }
        val s = if (map == null) "convert ex!" else "ok"
        TopicManager.logDebug("gcm", s)
        if (map != null) {
            val message = PushMessage2()
            val notification = map.notification
            val data = map.maps
            // Notification fields win; data keys fill in only when the notification or its field
            // is missing.
            message.title = notification?.title ?: data?.get("m_title")
            message.content = notification?.body ?: data?.get("m_body")
            message.extraId = data?.get("m_other")
            message.imageUrl = data?.get("m_icon")
            message.bigImageUrl = data?.get("m_bigicon")
            message.itemPosition = data?.get("m_link")
            return message
        }
        return null
    }
}
