/*
 * Direction of an image vote; RateImageTask sends UPVOTE to the like call and anything else to the
 * dislike call.
 */
package com.fendavio.pictureappslibrary;

public enum VoteType {
    UPVOTE,
    DOWNVOTE
}
