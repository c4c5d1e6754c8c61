package com.talverex.teechart.events;

/**
 * How a series animation runs.
 */
public enum AnimationMode implements Animator {
	DEFAULT
}
