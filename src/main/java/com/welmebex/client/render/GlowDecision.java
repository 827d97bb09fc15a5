/*
 * Whether a player gets an outline, and in which ARGB colour.
 */
package com.welmebex.client.render;

public record GlowDecision(boolean enabled, int color) {
    public static final GlowDecision NONE = new GlowDecision(false, 0);
}
