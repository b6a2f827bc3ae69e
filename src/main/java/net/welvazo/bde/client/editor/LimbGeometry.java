package net.welvazo.bde.client.editor;

import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.client.pose.LimbCapture;
import net.welvazo.bde.core.math.Obb;
import net.welvazo.bde.core.math.Ray;
import net.welvazo.bde.core.pose.LimbMath;
import net.welvazo.bde.core.pose.LimbPose;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11891;

import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.jspecify.annotations.Nullable;

/**
 * A mannequin's per-part world matrices and boxes ({@link LimbMath}).
 */
@Environment(EnvType.CLIENT)
public final class LimbGeometry {
	private LimbGeometry() {}

	/** The cached pose, else the freshly captured one, else the default pose. */
	public static LimbPose pose(class_11891 mannequin) {
		// Lookup order: cache first, then a fresh capture, then LimbPose.DEFAULT.
		LimbPose pose = ClientPoseCache.get(mannequin);
		if (pose != null) {
			return pose;
		}
		LimbCapture.Snapshot snap = LimbCapture.fresh(mannequin.method_5628());
		return snap != null ? snap.angles() : LimbPose.DEFAULT;
	}

	/**
	 * A part's world transform. Prefers the captured rendered part matrix over our own
	 * forward-kinematics composition.
	 */
	public static Matrix4d part(class_11891 mannequin, EditState state, LimbPose.Part part) {
		// While a fresh snapshot exists, the state argument is ignored, so edited or previewed
		// values do not move the part.
		LimbCapture.Snapshot snap = LimbCapture.fresh(mannequin.method_5628());
		if (snap != null) {
			return new Matrix4d(snap.part(part));
		}
		Matrix4d root = LimbMath.modelRoot(state.pos().x, state.pos().y, state.pos().z,
				state.yaw(), state.scale(), state.tilt());
		return LimbMath.partMatrix(root, pose(mannequin), part);
	}

	/** The parent-joint rotation, from the captured snapshot when there is one. */
	public static Quaterniond parentRotation(class_11891 mannequin, EditState state) {
		LimbCapture.Snapshot snap = LimbCapture.fresh(mannequin.method_5628());
		if (snap != null) {
			return new Quaterniond(snap.parent());
		}
		// With quaternion mul, the base parent rotation is applied first and the tilt after it.
		return state.tilt().worldRotation(state.yaw()).mul(LimbMath.parentRotation(state.yaw()));
	}

	public static Obb box(class_11891 mannequin, EditState state, LimbPose.Part part) {
		return Obb.fromTransformedBox(part(mannequin, state, part),
				LimbMath.boxMin(part), LimbMath.boxMax(part));
	}

	/** The solid part nearest along {@code ray}, or null on a miss. */
	public static LimbPose.@Nullable Part pick(class_11891 mannequin, EditState state, Ray ray) {
		LimbPose.Part best = null;
		double bestT = Double.MAX_VALUE;
		// A NaN distance is a miss. With strict <, equal distances keep the part that comes
		// earlier in Part.values().
		for (LimbPose.Part part : LimbPose.Part.values()) {
			double t = box(mannequin, state, part).intersect(ray);
			if (!Double.isNaN(t) && t < bestT) {
				bestT = t;
				best = part;
			}
		}
		return best;
	}
}
