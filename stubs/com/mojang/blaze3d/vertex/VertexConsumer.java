// Stand-in for the host (not the real implementation): only what the mod and the launcher call.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

/** Receives vertices; each call returns the consumer so the vertex's attributes can be chained. */
public interface VertexConsumer {
    VertexConsumer addVertex(Matrix4f pose, float x, float y, float z);

    VertexConsumer setColor(int argb);
}
