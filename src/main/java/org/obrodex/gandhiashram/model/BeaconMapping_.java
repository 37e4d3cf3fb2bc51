/*
 * Describes the BeaconMapping entity to ObjectBox with entity id 1: twelve properties at positions
 * 0 to 11 with property ids 1 to 12, the id property, an id getter that reads the public id field,
 * and the cursor factory. Static fields initialize in declaration order, so __INSTANCE exists
 * before the Property fields that take it are built. BeaconMappingCursor copies its property ids
 * from these Property fields, so the two classes must agree.
 */
package org.obrodex.gandhiashram.model;

import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "BeaconMapping". Can be used for QueryBuilder and for referencing DB names.
 */
public final class BeaconMapping_ implements io.objectbox.EntityInfo<BeaconMapping> {

    public static final String __DB_NAME = "BeaconMapping";
    /**
     * Must stay equal to what getEntityId returns.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "BeaconMapping";
    public static final Class<BeaconMapping> __ENTITY_CLASS = BeaconMapping.class;
    /**
     * Built before __INSTANCE; it only creates cursors when ObjectBox asks for one.
     */
    public static final io.objectbox.internal.CursorFactory<BeaconMapping> __CURSOR_FACTORY = new BeaconMappingCursor.Factory();

    /**
     * Must precede the Property fields, which pass it to their constructors; placed below them it
     * would still be null when they are built.
     */
    public static final BeaconMapping_ __INSTANCE = new BeaconMapping_();


    /**
     * Arguments are the entity info, position, property id, type and name; the trailing true and
     * "id" mark it as the id property and give its database name.
     */
    public final static io.objectbox.Property<BeaconMapping> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static io.objectbox.Property<BeaconMapping> mac_id = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "mac_id");
    public final static io.objectbox.Property<BeaconMapping> eddy_stone_id = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "eddy_stone_id");
    public final static io.objectbox.Property<BeaconMapping> identifier_id = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "identifier_id");
    public final static io.objectbox.Property<BeaconMapping> uuid = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "uuid");
    public final static io.objectbox.Property<BeaconMapping> minor = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "minor");
    public final static io.objectbox.Property<BeaconMapping> major = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "major");
    public final static io.objectbox.Property<BeaconMapping> beacon_title = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "beacon_title");
    public final static io.objectbox.Property<BeaconMapping> beacon_msg = new io.objectbox.Property<>(__INSTANCE, 8, 9, String.class, "beacon_msg");
    /**
     * The int and boolean types match primitive fields, which the cursor always writes with a
     * value.
     */
    public final static io.objectbox.Property<BeaconMapping> place_id = new io.objectbox.Property<>(__INSTANCE, 9, 10, int.class, "place_id");
    public final static io.objectbox.Property<BeaconMapping> place_name = new io.objectbox.Property<>(__INSTANCE, 10, 11, String.class, "place_name");
    public final static io.objectbox.Property<BeaconMapping> only_for_beacon = new io.objectbox.Property<>(__INSTANCE, 11, 12, boolean.class, "only_for_beacon");


    /**
     * Array order follows each Property's position argument, 0 through 11.
     */
    public static final io.objectbox.Property<BeaconMapping>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            mac_id,
            eddy_stone_id,
            identifier_id,
            uuid,
            minor,
            major,
            beacon_title,
            beacon_msg,
            place_id,
            place_name,
            only_for_beacon,

    };
    public static final io.objectbox.Property<BeaconMapping> __ID_PROPERTY = id;
    static final BeaconMapping_.BeaconMappingIdGetter __ID_GETTER = new BeaconMapping_.BeaconMappingIdGetter();


    @Override
    public String getEntityName() {
        return "BeaconMapping";
    }

    @Override
    public int getEntityId() {
        // Same number as __ENTITY_ID; change both together.
        return 1;
    }

    @Override
    public Class<BeaconMapping> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return "BeaconMapping";
    }

    @Override
    public io.objectbox.Property<BeaconMapping>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<BeaconMapping> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<BeaconMapping> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<BeaconMapping> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @io.objectbox.annotation.apihint.Internal
    static final class BeaconMappingIdGetter implements IdGetter<BeaconMapping> {
        @Override
        public long getId(BeaconMapping object) {
            return object.id;
        }
    }

}
