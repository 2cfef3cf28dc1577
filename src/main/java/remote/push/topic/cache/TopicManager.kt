/*
 * Process-wide singleton that copies manifest meta-data into PushConfig extras and then subscribes
 * topics through a TopicHandler chosen by push type. A handler is looked up in topicHandlers
 * first. On a miss it is built from a class name configured under a prefixed meta-data key, or
 * otherwise taken from handlerCache, and non-null results are cached. prepareData must run first,
 * because subscribe reads the lateinit mContext and the lookup reads the extras that prepareData
 * fills.
 */
package remote.push.topic.cache

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log
import remote.push.core.PushLog
import app.push.model.PushConfig
import app.push.model.PushParser
import remote.push.core.topic.TopicBean
import remote.push.core.topic.TopicHandler
import remote.push.core.topic.TopicListener
import remote.push.core.topic.TopicRegistry
import java.util.HashMap

object TopicManager {

    val converterRegistry = PushConfig()  // 订阅主题用哪个实现
    val converterCache = ConverterCache() // 消息模型转换
    var handlerCache = HandlerCache() // 订阅能力
    var messageDispatcher = ParserCache()
    /**
     * Tracks subscribed beans and per-bean listeners; its defaultListener is what handlers report
     * their results to.
     */
    var topicRegistry = TopicRegistry()

    lateinit var mContext: Context

    var enabled = false
    var converters: HashMap<String?, PushParser?>? = null // 消息转换缓存
    var topicHandlers: HashMap<String?, TopicHandler?>? = null // 主题处理缓存

    /**
     * Sets mContext, copies the application's manifest meta-data into the config extras and
     * enables the manager.
     */
    fun prepareData(context: Context) {
        // Keeps the application context, which lives as long as the process.
        mContext = context.applicationContext
        val metaData = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
        val extras = HashMap<String, String>()
        // Each meta-data value is stored as its toString(); null values are skipped, and a missing
        // bundle leaves the map empty.
        metaData?.keySet()?.forEach { key -> metaData.get(key)?.let { extras[key] = it.toString() } }
        converterRegistry.extras = extras
        enabled = true
    }

    fun subscribe(bean: TopicBean, topicListener: TopicListener?) {
        // 进行订阅操作！
        if (topicRegistry.beans.contains(bean)) {
            logDebug(bean.type, "already subscribe topic ${bean.topic}")
            return
        }
        // 添加订阅
        topicListener?.let { topicRegistry.listeners.put(bean, it) }
        // If no handler resolves, the listener stays registered but no subscribe call is made.
        val topicHandler = findTopicHandler(bean.type)
        if (topicHandler != null) {
            // Mutates the caller's bean, so topic "news" in package "a.b" becomes "a.b.news".
            prefixPackageName(bean)
            // 通知使用框架客户端订阅成功或者订阅失败
            topicHandler.subscribe(bean, topicRegistry.defaultListener)
        }
    }

    private fun prefixPackageName(topicBean: TopicBean) {
        // 主题加前缀（包名）
        topicBean.topic = "${mContext.packageName}.${topicBean.topic}"
    }

    fun logDebug(type: String, content: String) {
        val msg = "type $type, $content"
        // The message always has the type prefix, so only PushLog.silent can suppress output.
        if (!PushLog.silent && !TextUtils.isEmpty(msg)) {
            Log.d("remote-push", msg)
        }
    }

    /**
     * The meta-data key is remotePrefix + topicPrefix + type; for example, prefixes "x." and "y."
     * with type "fcm" give "x.y.fcm".
     */
    fun findTopicHandler(type: String): TopicHandler? {
        // 主题订阅与取消订阅
        var topicHandler = topicHandlers?.get(type)
        // 从缓存区查找
        if (topicHandler == null) {
            // 配置键：配置前缀 + 类型
            val topicHandlerConfig = converterRegistry.extras?.get("${converterRegistry.remotePrefix}${converterRegistry.topicPrefix}$type")
            // 如果有配置就用，没有配置才从缓存取
            topicHandler = if (TextUtils.isEmpty(topicHandlerConfig)) {
                // With no configured class name, the handler registered in handlerCache for this
                // type is used.
                handlerCache.handlers?.get(type)
            } else {
                try {
                    // The configured value is instantiated through its no-arg constructor, and a
                    // class that is not a TopicHandler yields null through as?.
                    Class.forName(topicHandlerConfig!!).newInstance() as? TopicHandler
                } catch (e: Throwable) {
                    // Any failure, such as an unknown class or an instantiation error, is logged
                    // and gives null instead of falling back to handlerCache.
                    val msg = "topic handler ex = ${e.message}"
                    if (!PushLog.silent && !TextUtils.isEmpty(msg)) {
                        Log.d("remote-push", msg)
                    }
                    null
                }
            }
            // Only non-null handlers are cached, so a failed lookup is repeated on every call.
            if (topicHandler != null) {
                if (topicHandlers == null) {
                    topicHandlers = HashMap()
                }
                topicHandlers!![type] = topicHandler
            }
            // Runs only on a cache miss and records whether the default ("def") or the configured
            // path was taken.
            logDebug(
                type,
                "user topic ${if (TextUtils.isEmpty(topicHandlerConfig)) "def" else "config"}!, topic handler is null ${topicHandler == null}"
            )
        }
        return topicHandler
    }
}
