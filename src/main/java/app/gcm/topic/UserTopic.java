/*
 * Named push topics, each wrapping one TopicBean of type "gcm" built from its topic name when the
 * enum is initialized.
 */
package app.gcm.topic;

import remote.push.core.topic.TopicBean;

public enum UserTopic {
    /**
     * 活跃用户
     */
    ACTIVE("active_users"),
    /**
     * 经常设置壁纸
     */
    SET_WALLPAPER("setting_users"),
    ;

    public TopicBean topic;

    UserTopic(String topicName) {
        topic = new TopicBean(topicName, "gcm");
    }
}
