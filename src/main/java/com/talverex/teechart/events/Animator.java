package com.talverex.teechart.events;

/**
 * How a series animation moves its points.
 */
public interface Animator {
}
