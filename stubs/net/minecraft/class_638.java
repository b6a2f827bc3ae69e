// Stand-in for the game's client level: it shows the server level's own entities and blocks, not the game's code.
package net.minecraft;

import java.util.UUID;

public class class_638 extends class_1937 {
    public class_638(class_3218 server) {
        super(server.method_27983(), server.contents);
    }

    public Iterable<class_1297> method_18112() {
        return entities();
    }

    public class_1297 method_66347(UUID uuid) {
        return entity(uuid);
    }

    /** Steps voxel by voxel from start to end; the first solid block is the hit. */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 from = ctx.start(), to = ctx.end();
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        int x = (int) Math.floor(from.field_1352), y = (int) Math.floor(from.field_1351), z = (int) Math.floor(from.field_1350);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = boundary(from.field_1352, x, dx), ty = boundary(from.field_1351, y, dy), tz = boundary(from.field_1350, z, dz);
        double ddx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / dx), ddy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / dy),
                ddz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / dz);
        double t = 0;
        class_2350 side = null;
        while (t <= 1) {
            class_2338 pos = new class_2338(x, y, z);
            // The block holding the start is never tested, because side is still null on the first
            // pass, whereas the game's raycast tests that block first; blocks also count as whole
            // cubes here, not by the shape the context asks for.
            if (side != null && isSolid(pos)) {
                class_243 at = new class_243(from.field_1352 + dx * t, from.field_1351 + dy * t, from.field_1350 + dz * t);
                return new class_3965(at, side, pos, false);
            }
            if (tx <= ty && tx <= tz) {
                t = tx;
                tx += ddx;
                x += sx;
                side = sx > 0 ? class_2350.WEST : class_2350.EAST;
            } else if (ty <= tz) {
                t = ty;
                ty += ddy;
                y += sy;
                side = sy > 0 ? class_2350.DOWN : class_2350.UP;
            } else {
                t = tz;
                tz += ddz;
                z += sz;
                side = sz > 0 ? class_2350.NORTH : class_2350.SOUTH;
            }
        }
        return class_3965.miss(to, class_2338.method_49638(to));
    }

    private static double boundary(double p, int cell, double d) {
        if (d == 0) return Double.MAX_VALUE;
        return ((d > 0 ? cell + 1 : cell) - p) / d;
    }

    @Override
    public boolean method_8608() {
        return true;
    }
}
