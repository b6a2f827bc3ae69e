// Stand-in for the game's view frustum: the camera's projection-view matrix and position, for box tests, not the game's code.
package net.minecraft;

import org.joml.FrustumIntersection;
import org.joml.Matrix4fc;

public class class_4604 {
    private final FrustumIntersection planes;
    private final double camX, camY, camZ;

    /** From a projection-view matrix that works relative to the camera at x y z. */
    public class_4604(Matrix4fc projectionView, double camX, double camY, double camZ) {
        this.planes = new FrustumIntersection(projectionView);
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    /** Whether any part of the world box lies within the frustum. */
    public boolean method_23093(class_238 box) {
        return planes.testAab((float) (box.field_1323 - camX), (float) (box.field_1322 - camY), (float) (box.field_1321 - camZ),
                (float) (box.field_1320 - camX), (float) (box.field_1325 - camY), (float) (box.field_1324 - camZ));
    }
}
