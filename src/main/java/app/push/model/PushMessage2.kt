package app.push.model

/**
 * All fields are nullable; display() drops a message whose imageUrl is empty.
 */
class PushMessage2 {
    var imageUrl: String? = null // right image of both views
    var itemPosition: String? = null // passed to the activity as the item position
    var extraId: String? = null

    var title: String? = null
    var content: String? = null
    var bigImageUrl: String? = null // optional big image
}
