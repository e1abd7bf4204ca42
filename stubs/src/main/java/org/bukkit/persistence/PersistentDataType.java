package org.bukkit.persistence;

/** Stand-in for the Bukkit API type of this name: only what the plug-in calls. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;

    Class<C> getComplexType();
}
