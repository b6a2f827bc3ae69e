// Stand-in for the game's entity: Pos, Rotation and UUID in fields, every other saved key in one compound, not the game's code.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.welvazo.bde.client.mixin.EntityAccessor;

public class class_1297 implements EntityAccessor {
    private static int nextId = 1;

    private final class_1299<?> type;
    private int id = nextId++;
    private class_1937 level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private boolean removed;
    /** Every saved key but Pos, Rotation, UUID and the attachments. */
    protected class_2487 data = new class_2487();
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public class_1297(class_1299<?> type, class_1937 level) {
        this.type = type;
        this.level = level;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        UUID old = this.uuid;
        this.uuid = uuid;
        if (level != null && !old.equals(uuid)) level.changeUuid(this, old);
    }

    public int method_5628() {
        return id;
    }

    public void method_5838(int id) {
        this.id = id;
    }

    /** EntityAccessor's getter for the raw id field, as the accessor mixin would add it. */
    @Override
    public int bde$rawId() {
        return id;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_73183() {
        return level;
    }

    void setLevel(class_1937 level) {
        this.level = level;
    }

    public boolean method_31481() {
        return removed;
    }

    /** Removes the entity from its level for good. */
    public void method_31472() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    public class_243 method_73189() {
        return new class_243(x, y, z);
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void setRotation(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = Math.clamp(pitch, -90f, 90f);
    }

    /** Turns by mouse movement: 0.15 degrees a unit, pitch kept within straight up and down. */
    public void method_5872(double dx, double dy) {
        setRotation(yaw + (float) dx * 0.15f, pitch + (float) dy * 0.15f);
    }

    public boolean method_5851() {
        return data.method_68566("Glowing", false);
    }

    public float method_17681() {
        return type.width();
    }

    public float method_17682() {
        return type.height();
    }

    public boolean method_5655() {
        return data.method_68566("Invulnerable", false);
    }

    public class_5455 method_56673() {
        return class_5455.INSTANCE;
    }

    /** What error reports about this entity name. */
    public String method_71370() {
        return "entity " + uuid;
    }

    /** Loads the saved state from the view's tag. */
    public void method_5651(class_11352 view) {
        loadTag(view.tag());
    }

    // ---- Fabric attachments, added to entities as the API does ----

    @SuppressWarnings("unchecked")
    public <A> A getAttached(AttachmentType<A> type) {
        return (A) attachments.get(type);
    }

    @SuppressWarnings("unchecked")
    public <A> A setAttached(AttachmentType<A> type, A value) {
        return value == null ? removeAttached(type) : (A) attachments.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <A> A removeAttached(AttachmentType<A> type) {
        return (A) attachments.remove(type);
    }

    // ---- saving and loading ----

    /** The saved state: Pos, Rotation, the other keys, UUID and the persistent attachments; never the type id. */
    public class_2487 saveTag() {
        class_2487 tag = new class_2487();
        class_2499 pos = new class_2499();
        pos.add(class_2489.method_23241(x));
        pos.add(class_2489.method_23241(y));
        pos.add(class_2489.method_23241(z));
        tag.method_10566("Pos", pos);
        class_2499 rot = new class_2499();
        rot.add(class_2494.method_23244(yaw));
        rot.add(class_2494.method_23244(pitch));
        tag.method_10566("Rotation", rot);
        for (String key : data.method_10541()) tag.method_10566(key, data.method_10580(key).method_10707());
        tag.method_10566("UUID", new class_2495(class_4844.toInts(uuid)));
        class_2487 saved = new class_2487();
        attachments.forEach((type, value) -> saveAttachment(saved, type, value));
        if (!saved.method_33133()) tag.method_10566("fabric:attachments", saved);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <A> void saveAttachment(class_2487 out, AttachmentType<A> type, Object value) {
        Codec<A> codec = type.persistenceCodec();
        if (codec != null) {
            codec.encodeStart(class_2509.field_11560, (A) value).result()
                    .ifPresent(t -> out.method_10566(type.identifier().toString(), t));
        }
    }

    /** Reads a saved state back: keys it lacks take their defaults. */
    public void loadTag(class_2487 tag) {
        class_2499 pos = tag.method_68569("Pos");
        if (pos.size() == 3) setPos(pos.method_68574(0, x), pos.method_68574(1, y), pos.method_68574(2, z));
        class_2499 rot = tag.method_68569("Rotation");
        if (rot.size() == 2) setRotation((float) rot.method_68574(0, yaw), (float) rot.method_68574(1, pitch));
        tag.method_67491("UUID", class_4844.field_25122).ifPresent(this::method_5826);
        class_2487 rest = tag.method_10553();
        for (String key : new String[] {"id", "Pos", "Rotation", "UUID", "fabric:attachments"}) rest.method_10551(key);
        data = rest;
        if (tag.method_10580("fabric:attachments") instanceof class_2487 saved) {
            for (String key : saved.method_10541()) {
                AttachmentType<?> type = AttachmentRegistry.get(class_2960.method_12829(key));
                if (type != null && type.persistenceCodec() != null) loadAttachment(type, saved.method_10580(key));
            }
        }
        onLoad();
    }

    private <A> void loadAttachment(AttachmentType<A> type, class_2520 tag) {
        type.persistenceCodec().parse(class_2509.field_11560, tag).result().ifPresent(v -> attachments.put(type, v));
    }

    /** Called after a load, for subclasses that keep state outside the compound. */
    protected void onLoad() {
    }

    @Override
    public String toString() {
        return class_1299.method_5890(type) + "#" + id + " " + uuid;
    }
}
