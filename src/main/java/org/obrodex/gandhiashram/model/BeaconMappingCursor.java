/*
 * Writes BeaconMapping objects into an ObjectBox store. put gathers the eleven non-id properties
 * through the getters and passes them to the native cursor in three calls: two carrying four
 * strings each, then a last one with place_name, place_id, only_for_beacon and the entity id. The
 * id that last call returns is written back into the object. Factory creates this cursor for
 * BeaconMapping_.
 */
package org.obrodex.gandhiashram.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BeaconMappingCursor extends Cursor<BeaconMapping> {
    private static final BeaconMapping_.BeaconMappingIdGetter ID_GETTER = BeaconMapping_.__ID_GETTER;


    /**
     * Taken from BeaconMapping_ once at class load, so the ids sent to the native put always match
     * that class.
     */
    private final static int __ID_mac_id = BeaconMapping_.mac_id.id;
    private final static int __ID_eddy_stone_id = BeaconMapping_.eddy_stone_id.id;
    private final static int __ID_identifier_id = BeaconMapping_.identifier_id.id;
    private final static int __ID_uuid = BeaconMapping_.uuid.id;
    private final static int __ID_minor = BeaconMapping_.minor.id;
    private final static int __ID_major = BeaconMapping_.major.id;
    private final static int __ID_beacon_title = BeaconMapping_.beacon_title.id;
    private final static int __ID_beacon_msg = BeaconMapping_.beacon_msg.id;
    private final static int __ID_place_id = BeaconMapping_.place_id.id;
    private final static int __ID_place_name = BeaconMapping_.place_name.id;
    private final static int __ID_only_for_beacon = BeaconMapping_.only_for_beacon.id;

    

    public BeaconMappingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BeaconMapping_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(BeaconMapping entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(BeaconMapping entity) {
        // Properties are written in batches; the last call completes the put and returns the id
        String mac_id = entity.getMac_id();
        // A null string gets id 0, which leaves that property out of the put.
        int __id1 = mac_id != null ? __ID_mac_id : 0;
        String eddy_stone_id = entity.getEddy_stone_id();
        int __id2 = eddy_stone_id  != null ? __ID_eddy_stone_id : 0;
        String identifier_id = entity.getIdentifier_id();
        int __id3 = identifier_id != null ? __ID_identifier_id : 0;
        String uuid = entity.getUuid();
        int __id4 = uuid  != null ? __ID_uuid : 0;

        // Flag 1 marks this as the first batch of the put; the entity id is passed only in the
        // completing call.
        collect400000(cursor, 0, 1,
                __id1, mac_id, __id2, eddy_stone_id, __id3, identifier_id,
                __id4, uuid);
        String minor = entity.getMinor();
        int __id5 = minor != null ? __ID_minor : 0;
        String major = entity.getMajor();
        int __id6 = major  != null ? __ID_major : 0;
        String beacon_title = entity.getBeacon_title();
        int __id7 = beacon_title != null ? __ID_beacon_title : 0;
        String beacon_msg = entity.getBeacon_msg();
        int __id8 = beacon_msg  != null ? __ID_beacon_msg : 0;
        // Flag 0 marks a middle batch that neither starts nor finishes the put.
        collect400000(cursor, 0, 0,
                __id5, minor, __id6, major, __id7, beacon_title,
                __id8, beacon_msg);
        String place_name = entity.getPlace_name();
        int __id10 = place_name != null ? __ID_place_name : 0;



        // Flag 2 completes the put; slots given id 0 carry no value. place_id and only_for_beacon
        // always pass their ids because primitives cannot be null, and the boolean goes in as 1 or
        // 0. An entity.id of 0 gets a new id.
        long id = collect313311(cursor,
                entity.id,2,__id10, place_name, 0, null, 0,
                null, 0, null, __ID_place_id, entity.getPlace_id(),
                __ID_only_for_beacon, entity.isOnly_for_beacon() ? 1 : 0, 0, 0,
                0, 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0);
        // Written back so putting the same object again updates that record instead of adding a
        // duplicate.
        entity.id = id;
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<BeaconMapping> {
        @Override
        public Cursor<BeaconMapping> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BeaconMappingCursor(tx, cursor, boxStore);
        }
    }
}
