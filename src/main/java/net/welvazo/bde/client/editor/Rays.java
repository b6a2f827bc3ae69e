package net.welvazo.bde.client.editor;

import net.welvazo.bde.client.mixin.GameRendererAccessor;
import net.welvazo.bde.client.screen.EditViewScreen;
import net.welvazo.bde.core.math.Ray;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3d;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.jspecify.annotations.Nullable;

/**
 * Ray construction for editing. {@link #crosshair()} is a ray from the level camera along its view
 * axis. {@link #fromScreen} instead goes through a screen position, rebuilt from the camera's
 * rotation and projection.
 */
@Environment(EnvType.CLIENT)
public final class Rays {
	private Rays() {}

	public static class_4184 camera() {
		return class_310.method_1551().field_1773.method_19418();
	}

	/** The projection times the inverse camera rotation, without translation. */
	private static Matrix4f viewRotationProjection() {
		class_757 renderer = class_310.method_1551().field_1773;
		class_4184 camera = camera();
		// There is no translation, so world points must be made camera-relative first, as toScreen
		// does.
		return renderer.method_22973(((GameRendererAccessor) renderer).bde$fov(camera, 0.0F, true))
				.mul(new Matrix4f().rotation(camera.method_23767().conjugate(new Quaternionf())));
	}

	public static Vector3d cameraPos() {
		class_243 p = camera().method_71156();
		return new Vector3d(p.field_1352, p.field_1351, p.field_1350);
	}

	public static Vector3d viewDir() {
		Vector3fc f = camera().method_19335();
		return new Vector3d(f.x(), f.y(), f.z()).normalize();
	}

	public static Ray crosshair() {
		return new Ray(cameraPos(), viewDir());
	}

	/** The ray under a screen point, both measured in gui pixels (the mouseX/mouseY convention). */
	public static Ray fromScreen(double guiX, double guiY) {
		class_310 mc = class_310.method_1551();
		double w = mc.method_22683().method_4486();
		double h = mc.method_22683().method_4502();
		// Gui x 0 maps to -1 and w maps to +1, with y flipped: with w = 480, guiX 120 gives -0.5,
		// and the top row gives +1.
		float ndcX = (float) (guiX / w * 2.0 - 1.0);
		float ndcY = (float) (1.0 - guiY / h * 2.0);
		Matrix4f inverse = viewRotationProjection().invert();
		Vector4f nearClip = inverse.transform(new Vector4f(ndcX, ndcY, 0.0F, 1.0F));
		// Two depths along one pixel give the direction; the exact values only need to differ.
		Vector4f farClip = inverse.transform(new Vector4f(ndcX, ndcY, 0.5F, 1.0F));
		// When a point cannot be unprojected, the crosshair ray is used instead.
		if (Math.abs(nearClip.w) < 1.0e-9F || Math.abs(farClip.w) < 1.0e-9F) {
			return crosshair();
		}
		Vector3d nearPos = new Vector3d(nearClip.x / nearClip.w, nearClip.y / nearClip.w, nearClip.z / nearClip.w);
		Vector3d farPos = new Vector3d(farClip.x / farClip.w, farClip.y / farClip.w, farClip.z / farClip.w);
		Vector3d dir = farPos.sub(nearPos);
		if (dir.lengthSquared() < 1.0e-18) {
			return crosshair();
		}
		dir.normalize();
		// Make the ray point into the scene, along the camera's view direction.
		if (dir.dot(viewDir()) < 0.0) {
			dir.negate();
		}
		// The origin is the camera position, because the unprojected points are camera-relative
		// and only their difference is used.
		return new Ray(cameraPos(), dir);
	}

	/**
	 * A world point's position in gui pixels, or null behind the camera. Uses the same matrix
	 * {@link #fromScreen} inverts.
	 */
	public static double @Nullable [] toScreen(Vector3d world) {
		class_310 mc = class_310.method_1551();
		Vector3d rel = new Vector3d(world).sub(cameraPos());
		Vector4f clip = viewRotationProjection().transform(
				new Vector4f((float) rel.x, (float) rel.y, (float) rel.z, 1.0F));
		// w ≤ 1e-6 means on or behind the camera plane.
		if (clip.w <= 1.0e-6F) {
			return null;
		}
		double ndcX = clip.x / clip.w;
		double ndcY = clip.y / clip.w;
		double w = mc.method_22683().method_4486();
		double h = mc.method_22683().method_4502();
		// This inverts the gui-to-NDC mapping in fromScreen.
		return new double[] {(ndcX + 1.0) * 0.5 * w, (1.0 - ndcY) * 0.5 * h};
	}

	/** The editing ray for whichever input mode is active: free mouse in the view, crosshair in-game. */
	public static Ray current() {
		class_310 mc = class_310.method_1551();
		if (mc.field_1755 instanceof EditViewScreen) {
			// Mouse coordinates are divided by the window's scale value to get the gui pixels
			// fromScreen expects.
			double scale = mc.method_22683().method_4495();
			return fromScreen(mc.field_1729.method_1603() / scale, mc.field_1729.method_1604() / scale);
		}
		return crosshair();
	}
}
