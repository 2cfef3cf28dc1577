/*
 * Receives Firebase Cloud Messaging callbacks and routes each incoming message through registries
 * on TopicManager, all keyed by "gcm". initialize registers a topic handler, a default
 * MessageConverter and a GcmPushNotifier displayer once per process, and onCreate calls it so
 * these are in place before a message arrives. onMessageReceived wraps the notification and data
 * payload, resolves a converter, parses, and hands the result to the registered displayer. The
 * token and deleted-messages callbacks only log.
 */
package com.taldatec.firebase

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.HashMap

import remotepush.core.base.LogConfig
import remote.push.topic.cache.TopicManager
import app.push.model.PushParser
import remote.push.fcm.FcmTopicHandler
import remote.push.fcm.MessageConverter
import remote.push.fcm.FcmData
import app.gcm.topic.GcmPushNotifier

class FCMService: FirebaseMessagingService() {

    companion object {
        /**
         * Shared by every service instance; it is set before registration, so a failure partway
         * through is never retried.
         */
        @JvmField
        var initialized: Boolean = false

        @JvmStatic
        fun initialize(context: Context) {
            if (initialized) {
                return
            }
            initialized = true
            TopicManager.logDebug("gcm", "fcm init!")
            // Data is prepared only when TopicManager is not yet enabled.
            if (!TopicManager.enabled) {
                TopicManager.prepareData(context)
            }
            val TYPE = "gcm"
            val handler = FcmTopicHandler()

            val handlerCache = TopicManager.handlerCache
            // Each registry map is created on first use; put replaces any earlier "gcm" entry.
            if (handlerCache.handlers == null) {
                handlerCache.handlers = HashMap()
            }
            handlerCache.handlers?.put(TYPE, handler)

            val converter = MessageConverter()

            val converterCache = TopicManager.converterCache
            if (converterCache.parsers == null) {
                converterCache.parsers = HashMap()
            }
            converterCache.parsers?.put(TYPE, converter)

            val messageDispatcher = TopicManager.messageDispatcher
            if (messageDispatcher.displayers == null) {
                messageDispatcher.displayers = HashMap()
            }
            // The notifier keeps the application context, not the possibly short-lived service
            // context.
            messageDispatcher.displayers?.put(TYPE, GcmPushNotifier(context.applicationContext))
        }
    }

    override fun onCreate() {
        super.onCreate()
        val TYPE = "gcm"
        TopicManager.logDebug(TYPE, "fcm onCreate!")
        initialize(this)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        TopicManager.logDebug("gcm", "gcm on deleted messages!")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val TYPE = "gcm"
        TopicManager.logDebug(TYPE, "gcm received message!")

        val gcmMessage = FcmData(remoteMessage.notification, remoteMessage.data)

        // Lookup order: the cached converters map first; on a miss, a class name from the extras
        // under remotePrefix + parserPrefix + "gcm"; if that is empty, the default converter from
        // initialize.
        var converter = TopicManager.converters?.get(TYPE)
        if (converter == null) {
            val converterRegistry = TopicManager.converterRegistry
            // A parser class may be configured through the manifest meta-data
            val key = converterRegistry.remotePrefix + converterRegistry.parserPrefix + TYPE
            val defClsName = converterRegistry.extras?.get(key)
            val useDef = TextUtils.isEmpty(defClsName)

            if (useDef) {
                val defPushCache = TopicManager.converterCache

                converter = defPushCache.parsers?.get(TYPE)

                var msg = "no config parse, user def parse! is def null ${converter == null}"
                if (LogConfig.debug && !TextUtils.isEmpty(msg)) Log.d("remote-push", msg)
            } else {
                try {
                    // Reflection needs a public no-argument constructor; a class that is not a
                    // PushParser gives null through as?, and any thrown error is logged and leaves
                    // converter null.
                    converter = Class.forName(defClsName!!).newInstance() as? PushParser
                } catch (ex: Throwable) {
                    var msg = "message parse ex = ${ex.message}"
                    if (LogConfig.debug && !TextUtils.isEmpty(msg)) Log.d("remote-push", msg)
                }
            }

            // Only a found converter is cached, so a failed lookup repeats on every message.
            if (converter != null) {
                if (TopicManager.converters == null) {
                    TopicManager.converters = HashMap();
                }
                TopicManager.converters?.put(TYPE, converter)
            }
        }

        var message = converter?.parse(gcmMessage)
        if (message != null) {
            TopicManager.logDebug(TYPE, "handling message!")
            // With no displayer registered for "gcm", the parsed message is dropped without a log.
            TopicManager.messageDispatcher.displayers?.get(TYPE)?.display(message)
        } else {
            TopicManager.logDebug(TYPE, if (converter == null) "no message parser" else "message is ex!")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        TopicManager.logDebug("gcm", "gcm new token : $token")
    }
}
