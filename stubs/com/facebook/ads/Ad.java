/*
 * Stand-in for an Audience Network ad, as its listeners receive it.
 */
package com.facebook.ads;

public interface Ad {
}
