/*
 * Stand-in for the Facebook SDK's sharer: the result that a share screen answers.
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
