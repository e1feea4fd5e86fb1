// Stand-in for ProtocolLib: an ENTITY_METADATA packet, the entity and its watchable objects.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.WrappedWatchableObject;
import java.util.ArrayList;
import java.util.List;
import org.bukkit.entity.Entity;

public class PacketContainer {
    private final Entity entity;
    private final List<WrappedWatchableObject> watchables;

    public PacketContainer(Entity entity, List<WrappedWatchableObject> watchables) {
        this.entity = entity;
        this.watchables = watchables;
    }

    /**
     * Ignores the event and returns the stored entity; ProtocolLib looks the packet's entity id up
     * in the event's world.
     */
    public StructureModifier<Entity> getEntityModifier(PacketEvent event) {
        return new StructureModifier<>(entity);
    }

    public StructureModifier<List<WrappedWatchableObject>> getWatchableCollectionModifier() {
        return new StructureModifier<>(watchables);
    }

    public PacketContainer deepClone() {
        List<WrappedWatchableObject> copies = new ArrayList<>();
        for (WrappedWatchableObject object : watchables) {
            copies.add(new WrappedWatchableObject(object.getIndex(), object.getValue()));
        }
        return new PacketContainer(entity, copies);
    }
}
