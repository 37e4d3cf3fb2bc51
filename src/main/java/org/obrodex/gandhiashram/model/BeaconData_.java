/*
 * Describes the BeaconData entity to ObjectBox: its name, entity id 2, Java class, five properties
 * with their property ids, the id property, an id getter and the cursor factory. Static fields
 * initialize in declaration order, so __INSTANCE exists before the Property fields that take it
 * are built. BeaconDataCursor reads its property ids from these Property fields.
 */
package org.obrodex.gandhiashram.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BeaconData_ implements EntityInfo<BeaconData> {

    public static final String __DB_NAME = "BeaconData";
    /**
     * Must stay equal to the value getEntityId returns.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = "BeaconData";
    public static final Class<BeaconData> __ENTITY_CLASS = BeaconData.class;
    public static final CursorFactory<BeaconData> __CURSOR_FACTORY = new BeaconDataCursor.Factory();

    /**
     * Declared before the Property fields because they pass it to their constructors; moved below
     * them it would still be null when they are built.
     */
    public static final BeaconData_ __INSTANCE = new BeaconData_();

    /**
     * Arguments are the entity info, position in __ALL_PROPERTIES, property id, type and name; the
     * trailing true and "id" mark it as the id property and give its database name.
     */
    public final static Property<BeaconData> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * Property ids 2 to 5 are the numbers BeaconDataCursor passes to the native put, so
     * renumbering here changes what that cursor writes.
     */
    public final static Property<BeaconData> eddy_stone_id = new Property<>(__INSTANCE, 1, 2,
            String.class, "eddy_stone_id");
    public final static Property<BeaconData> namespace = new Property<>(__INSTANCE, 2, 3,
            String.class, "namespace");
    public final static Property<BeaconData> minor = new Property<>(__INSTANCE, 3, 4,
            String.class, "minor");
    public final static Property<BeaconData> isActiveZone = new Property<>(__INSTANCE, 4, 5, Boolean.class, "isActiveZone");

    /**
     * Order follows each Property's position argument, 0 through 4.
     */
    public static final Property<BeaconData>[] __ALL_PROPERTIES = new Property[]{
            id,
            eddy_stone_id,
            namespace,
            minor,
            isActiveZone,

    };
    public static final Property<BeaconData> __ID_PROPERTY = id;
    /**
     * Reads the public id field directly, so it returns 0 for an object never put.
     */
    static final BeaconDataIdGetter __ID_GETTER = new BeaconDataIdGetter();


    @Override
    public String getEntityName() {
        return "BeaconData";
    }

    @Override
    public int getEntityId() {
        // Same number as __ENTITY_ID; change both together.
        return 2;
    }

    @Override
    public Class<BeaconData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "BeaconData";
    }

    @Override
    public Property<BeaconData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BeaconData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BeaconData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<BeaconData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class BeaconDataIdGetter implements IdGetter<BeaconData> {
        @Override
        public long getId(BeaconData object) {
            return object.id;
        }
    }
}
