// Stand-in for Blaze3D's PoseStack: a stack of translations.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Tracks only summed translations, unlike Blaze3D, which keeps full pose matrices.
 */
public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new float[3]);
    }

    public void pushPose() {
        stack.push(stack.peek().clone());
    }

    public void popPose() {
        stack.pop();
    }

    public void translate(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public float x() {
        return stack.peek()[0];
    }

    public float y() {
        return stack.peek()[1];
    }

    public float z() {
        return stack.peek()[2];
    }
}
