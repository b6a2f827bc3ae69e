/*
 * Reads an entity's editable state (EditState) from the live entity, optionally overlaid with
 * PreviewOverrides, and turns it into world matrices, oriented boxes and gizmo frames. During a
 * drag, applyDelta folds a world-space matrix into a start state: class_8113 entities through
 * TransformOps on their local matrix, class_1309 entities into yaw, tilt and a clamped scale, and
 * other entities into yaw and width/height. patch diffs the start and final states into a sparse
 * class_2487, and preview builds the matching PreviewOverrides entry. Each method branches on the
 * same instanceof kinds, so the branches have to stay in step with one another.
 */
package net.welvazo.bde.client.editor;

import java.util.List;

import net.welvazo.bde.client.pose.ClientPoseCache;
import net.welvazo.bde.core.math.Obb;
import net.welvazo.bde.core.math.TransformOps;
import net.welvazo.bde.core.pose.BodyTilt;
import net.welvazo.bde.entity.PoseCodecs;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2494;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2682;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4590;
import net.minecraft.class_5134;
import net.minecraft.class_5481;
import net.minecraft.class_8113;

import org.joml.Matrix3d;
import org.joml.Matrix4d;
import org.joml.Matrix4f;
import org.joml.Vector3d;
import org.jspecify.annotations.Nullable;

/**
 * Computes editable geometry and employs entity-specific math to convert a world-space gizmo drag
 * into entity-local deltas.
 */
@Environment(EnvType.CLIENT)
public final class EntityGeometry {
	private EntityGeometry() {}

	/** Reads the current edit state of an entity from its live state. */
	public static EditState state(class_1297 entity) {
		// Starts from the live position, an identity local matrix and scale 1, and overrides each
		// only for the entity kinds that carry them.
		Vector3d pos = new Vector3d(entity.method_23317(), entity.method_23318(), entity.method_23321());
		Matrix4d local = new Matrix4d();
		double scale = 1.0;
		if (entity instanceof class_8113 display) {
			// Goes through Matrix4f because the class_4590 matrix is single precision.
			local = new Matrix4d(new Matrix4f(transformation(display).method_22936()));
		}
		if (entity instanceof class_1309 living) {
			class_1324 attr = living.method_5996(class_5134.field_47760);
			scale = attr != null ? attr.method_6201() : 1.0;
		}
		// class_1309 entities use field_6283 for yaw; every other entity uses method_36454.
		float yaw = entity instanceof class_1309 l ? l.field_6283 : entity.method_36454();
		// Only class_1309 entities read a tilt from ClientPoseCache, by entity id; all others get
		// BodyTilt.NONE.
		BodyTilt tilt = entity instanceof class_1309 ? ClientPoseCache.tilt(entity.method_5628()) : BodyTilt.NONE;
		return new EditState(pos, yaw, entity.method_36455(), local,
				scale, entity.method_17681(), entity.method_17682(), tilt);
	}

	/** {@link #state} with any active preview values applied on top. */
	public static EditState stateWithPreview(class_1297 entity) {
		EditState base = state(entity);
		PreviewOverrides.Preview preview = PreviewOverrides.get(entity.method_5628());
		if (preview == null) {
			return base;
		}
		// Each preview channel replaces its base value only when it is non-null. Pitch, width and
		// height always come from the live entity, because Preview has no channel for them.
		Vector3d pos = preview.pos() != null
				? new Vector3d(preview.pos().field_1352, preview.pos().field_1351, preview.pos().field_1350) : base.pos();
		Matrix4d local = preview.transformation() != null
				? new Matrix4d(new Matrix4f(preview.transformation().method_22936())) : base.local();
		float yaw = preview.yaw() != null ? preview.yaw() : base.yaw();
		double scale = preview.scale() != null ? preview.scale() : base.scale();
		BodyTilt tilt = preview.tilt() != null ? preview.tilt() : base.tilt();
		return new EditState(pos, yaw, base.pitch(), local, scale, base.width(), base.height(), tilt);
	}

	/** A display entity's transformation, identity when it has no render state. */
	public static class_4590 transformation(class_8113 display) {
		class_8113.class_8229 data = display.method_49777();
		// A null render state yields the identity, so callers never receive null.
		return data == null ? class_4590.method_22931() : data.comp_1328().method_48888(1.0f);
	}

	/**
	 * The world matrix box editing should use. With a camera, displays follow their billboard
	 * constraint; without one they use their fixed entity rotation.
	 */
	public static Matrix4d worldMatrix(class_1297 entity, EditState state, @Nullable class_4184 camera) {
		// The translation is applied first, so every later rotation and the local matrix act
		// around the entity position.
		Matrix4d m = new Matrix4d().translation(state.pos());
		if (entity instanceof class_8113 display && camera != null) {
			float camX = camera.method_19329();
			float camY = camera.method_19330();
			double yawRad = Math.toRadians(-state.yaw());
			double pitchRad = Math.toRadians(state.pitch());
			// The billboard mode decides which angles come from the camera: the field_42406 case
			// keeps the entity's own yaw and pitch, while the other cases swap in camera angles
			// (camera yaw offset by 180 degrees). The default case leaves only the translation
			// before the local matrix.
			switch (display.method_48864()) {
				case field_42406 -> m.rotateYXZ(yawRad, pitchRad, 0.0);
				case field_42408 -> m.rotateYXZ(yawRad, Math.toRadians(-camX), 0.0);
				case field_42407 -> m.rotateYXZ(Math.toRadians(-(camY - 180.0f)), pitchRad, 0.0);
				case field_42409 -> m.rotateYXZ(Math.toRadians(-(camY - 180.0f)), Math.toRadians(-camX), 0.0);
				default -> {
				}
			}
			return m.mul(state.local());
		}
		// With no camera, a class_8113 entity uses its fixed yaw/pitch base and ignores the
		// billboard mode; frame relies on this by passing null.
		if (entity instanceof class_8113) {
			return m.mul(TransformOps.entityBase(state.yaw(), state.pitch())).mul(state.local());
		}
		if (entity instanceof class_1309) {
			// For class_1309 entities the tilt orientation includes the yaw. Other entities only
			// rotate about Y by the negated yaw.
			return m.rotate(state.tilt().orientation(state.yaw()));
		}
		return m.rotateY(Math.toRadians(-state.yaw()));
	}

	/** The element's current oriented box. */
	public static Obb box(class_1297 entity, EditState state, @Nullable class_4184 camera) {
		if (entity instanceof class_8113.class_8115 blockDisplay) {
			Matrix4d m = worldMatrix(entity, state, camera);
			// The block's own shape, or a full block when it has none.
			class_265 shape = blockDisplay.method_48884().method_26218(class_2682.field_12294, class_2338.field_10980);
			if (!shape.method_1110()) {
				class_238 b = shape.method_1107();
				return Obb.fromTransformedBox(m,
						new Vector3d(b.field_1323, b.field_1322, b.field_1321),
						new Vector3d(b.field_1320, b.field_1325, b.field_1324));
			}
			return Obb.fromTransformedBox(m,
					new Vector3d(0.0, 0.0, 0.0),
					new Vector3d(1.0, 1.0, 1.0));
		}
		// class_8122 displays use a unit cube centered on the transformed origin.
		if (entity instanceof class_8113.class_8122) {
			Matrix4d m = worldMatrix(entity, state, camera);
			return Obb.fromTransformedBox(m,
					new Vector3d(-0.5, -0.5, -0.5),
					new Vector3d(0.5, 0.5, 0.5));
		}
		if (entity instanceof class_8113.class_8123) {
			Matrix4d m = worldMatrix(entity, state, camera);
			// Text is drawn flipped at 0.025 blocks per pixel, centered horizontally and above the origin.
			int[] size = textSize((class_8113.class_8123) entity);
			int width = size[0];
			int height = size[1];
			// The box is built in text pixels and then scaled by -0.025. For example, a
			// 40-pixel-wide text is shifted by 1 - 20 = -19 pixels, so it sits roughly centered.
			// Extents are at least 1 pixel, so empty text still gets a box.
			m.rotate(Math.PI, 0.0, 1.0, 0.0)
					.scale(-0.025, -0.025, -0.025)
					.translate(1.0 - width / 2.0, -height, 0.0);
			return Obb.fromTransformedBox(m,
					new Vector3d(-1.0, -1.0, -0.5),
					new Vector3d(Math.max(width, 1), Math.max(height, 1), 0.5));
		}
		// Plain entities use a column whose base is at pos.y, width wide and height tall.
		double halfW = state.width() / 2.0;
		double h = state.height();
		if (entity instanceof class_1309) {
			// The live size reflects the current scale attribute; rescale it to the edited scale.
			double factor = state.scale() / Math.max(0.001, currentScale(entity));
			halfW *= factor;
			h *= factor;
			if (!state.tilt().isNone()) {
				Matrix4d m = new Matrix4d().translation(state.pos()).rotate(state.tilt().orientation(state.yaw()));
				return Obb.fromTransformedBox(m, new Vector3d(-halfW, 0.0, -halfW), new Vector3d(halfW, h, halfW));
			}
		}
		Vector3d p = state.pos();
		// Without a tilt the box stays axis-aligned, so yaw does not rotate it.
		return Obb.axisAligned(p.x - halfW, p.y, p.z - halfW, p.x + halfW, p.y + h, p.z + halfW);
	}

	/** The scale attribute's current value; 1 for non-living entities. */
	private static double currentScale(class_1297 entity) {
		if (entity instanceof class_1309 living) {
			class_1324 attr = living.method_5996(class_5134.field_47760);
			return attr != null ? attr.method_6201() : 1.0;
		}
		return 1.0;
	}

	/** The text's pixel footprint: the widest wrapped line and the height of all lines. */
	public static int[] textSize(class_8113.class_8123 display) {
		// Prefers the render-state text and line width, falling back to the entity's own values
		// when the render state is null.
		class_8113.class_8123.class_8230 data = display.method_49784();
		class_2561 content = data != null ? data.comp_1334() : display.method_48915();
		int lineWidth = data != null ? data.comp_1335() : display.method_48916();
		class_327 font = class_310.method_1551().field_1772;
		List<class_5481> lines = font.method_1728(content, lineWidth);
		int width = 0;
		for (class_5481 line : lines) {
			width = Math.max(width, font.method_30880(line));
		}
		// The height is 10 pixels per wrapped line minus one, so 3 lines give 29. No lines give
		// width 0 and height -1, which box clamps to 1.
		return new int[] {width, lines.size() * 10 - 1};
	}

	/** The gizmo pivot: the center of the entity's box. */
	public static Vector3d center(class_1297 entity, EditState state, @Nullable class_4184 camera) {
		// The center is copied into a new vector, so callers may mutate it.
		return new Vector3d(box(entity, state, camera).center());
	}

	/**
	 * The gizmo/handle basis: the entity axes. Displays use the orthonormal part of the world matrix;
	 * living entities use their tilted orientation.
	 */
	public static Matrix3d frame(class_1297 entity, EditState state) {
		if (entity instanceof class_8113) {
			// Passing no camera ignores billboarding, and the orthonormal frame drops any scale or
			// shear in the local matrix.
			return TransformOps.orthonormalFrame(worldMatrix(entity, state, null));
		}
		if (entity instanceof class_1309) {
			return new Matrix3d().set(state.tilt().orientation(state.yaw()));
		}
		return new Matrix3d().rotationY(Math.toRadians(-state.yaw()));
	}

	/** Applies a world-space drag delta to the start state, in the entity's local factors. */
	public static EditState applyDelta(class_1297 entity, EditState start, Matrix4d delta) {
		// class_8113 entities keep their yaw and pitch and absorb the whole delta into position
		// and local matrix via TransformOps.
		if (entity instanceof class_8113) {
			TransformOps.Applied applied = TransformOps.applyWorldDelta(
					start.pos(), start.yaw(), start.pitch(), start.local(), delta);
			return new EditState(applied.pos(), start.yaw(), start.pitch(), applied.local(),
					start.scale(), start.width(), start.height(), start.tilt());
		}
		// The delta moves the start position as a point, so it includes the delta's rotation about
		// its own pivot as well as its translation.
		Vector3d newPos = delta.transformPosition(new Vector3d(start.pos()));
		Matrix3d linear = new Matrix3d();
		delta.get3x3(linear);
		if (entity instanceof class_1309) {
			// Fold the delta's rotation into yaw and tilt; its uniform scale goes to the scale value.
			BodyTilt.Oriented oriented = BodyTilt.rotate(start.yaw(), start.tilt(), linear);
			// The cube root of the absolute determinant is the uniform scale. Example: a 2x
			// uniform scale has determinant 8, so the factor is 2. A mirror, with its negative
			// determinant, still yields a positive factor.
			double factor = Math.cbrt(Math.abs(linear.determinant()));
			// Factors within 1e-6 of 1 keep the start scale. Otherwise the scale is clamped to
			// [0.0625, 16], so 12 * 2 becomes 16.
			double scale = Math.abs(factor - 1.0) > 1e-6
					? Math.clamp(start.scale() * factor, 0.0625, 16.0)
					: start.scale();
			return new EditState(newPos, oriented.yaw(), start.pitch(), start.local(),
					scale, start.width(), start.height(), oriented.tilt());
		}
		double yawRad = Math.toRadians(start.yaw());
		// Builds the horizontal forward vector for the start yaw, rotates it by the delta, and
		// reads yaw back with atan2. Example: forward (-1, 0, 0) gives atan2(1, 0) = 90 degrees.
		Vector3d forward = new Vector3d(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
		linear.transform(forward);
		float yaw = start.yaw();
		// If the delta tips forward to vertical, its horizontal length is near zero, so the start
		// yaw is kept.
		if (forward.x * forward.x + forward.z * forward.z > 1e-9) {
			yaw = (float) Math.toDegrees(Math.atan2(-forward.x, forward.z));
		}
		double factor = Math.cbrt(Math.abs(linear.determinant()));
		double scale = start.scale();
		float width = start.width();
		float height = start.height();
		if (Math.abs(factor - 1.0) > 1e-6) {
			if (entity instanceof class_1309) {
				scale = Math.clamp(start.scale() * factor, 0.0625, 16.0);
			} else {
				// Width and height are floored at 0.01, so repeated shrinking never reaches zero.
				width = (float) Math.max(0.01, start.width() * factor);
				height = (float) Math.max(0.01, start.height() * factor);
			}
		}
		return new EditState(newPos, yaw, start.pitch(), start.local(), scale, width, height, start.tilt());
	}

	/** The minimal sparse NBT mutation turning the start state into final: only changed keys. */
	public static class_2487 patch(class_1297 entity, EditState start, EditState now) {
		class_2487 patch = new class_2487();
		// Each key is written only when its value differs beyond a small tolerance, so a drag that
		// returns to the start yields an empty tag.
		if (start.pos().distanceSquared(now.pos()) > 1e-12) {
			patch.method_10566("Pos", doubles(now.pos().x, now.pos().y, now.pos().z));
		}
		if (entity instanceof class_8113) {
			if (!start.local().equals(now.local(), 1e-7)) {
				// class_8113 entities write only Pos and transformation; yaw, scale and size are
				// never patched for them.
				patch.method_10566("transformation", transformationTag(now.local()));
			}
		} else {
			if (Math.abs(start.yaw() - now.yaw()) > 1e-4) {
				// The Rotation list holds both yaw and pitch, so the unchanged pitch is written
				// along with a changed yaw.
				class_2499 rot = new class_2499();
				rot.add(class_2494.method_23244(now.yaw()));
				rot.add(class_2494.method_23244(now.pitch()));
				patch.method_10566("Rotation", rot);
			}
			if (entity instanceof class_1309 && Math.abs(start.scale() - now.scale()) > 1e-6) {
				patch.method_10549("bde:scale", now.scale());
			}
			if (entity instanceof class_1309 && !start.tilt().equals(now.tilt())) {
				patch.method_10566("bde:tilt", PoseCodecs.toTag(now.tilt()));
			}
			if (!(entity instanceof class_1309)
					&& (Math.abs(start.width() - now.width()) > 1e-6
					|| Math.abs(start.height() - now.height()) > 1e-6)) {
				// Width and height are written together whenever either of them changes.
				patch.method_10548("width", now.width());
				patch.method_10548("height", now.height());
			}
		}
		return patch;
	}

	/** Encodes a local matrix as a transformation compound tag. */
	public static class_2487 transformationTag(Matrix4d local) {
		class_4590 t = new class_4590(new Matrix4f(local));
		// Rebuilds the value from its four exposed parts before encoding. getOrThrow throws if
		// encoding fails, and the cast expects the encoded result to be a class_2487.
		class_4590 parts = new class_4590(t.method_35865(), t.method_22937(), t.method_35866(), t.method_35867());
		return (class_2487) class_4590.field_42532.encodeStart(class_2509.field_11560, parts).getOrThrow();
	}

	/** The optimistic preview for {@code now}, for the client system to apply immediately. */
	public static PreviewOverrides.Preview preview(class_1297 entity, EditState now) {
		class_243 pos = new class_243(now.pos().x, now.pos().y, now.pos().z);
		if (entity instanceof class_8113) {
			// class_8113 previews carry only position and transformation, matching the channels
			// that patch writes for them.
			return new PreviewOverrides.Preview(pos, new class_4590(new Matrix4f(now.local())), null, null, null);
		}
		boolean living = entity instanceof class_1309;
		// Scale and tilt are filled in only for class_1309 entities. Pitch, width and height are
		// not previewed.
		return new PreviewOverrides.Preview(pos, null, now.yaw(),
				living ? (float) now.scale() : null, living ? now.tilt() : null);
	}

	/**
	 * Wraps each value as a class_2489 in argument order, as used for Pos x, y, z.
	 */
	public static class_2499 doubles(double... values) {
		class_2499 list = new class_2499();
		for (double v : values) {
			list.add(class_2489.method_23241(v));
		}
		return list;
	}
}
