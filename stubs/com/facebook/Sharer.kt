// Plain stand-in for the Facebook SDK's Sharer: a share's result, with the post id if any.
package com.facebook.share

interface Sharer {
    class Result(val postId: String?)
}
