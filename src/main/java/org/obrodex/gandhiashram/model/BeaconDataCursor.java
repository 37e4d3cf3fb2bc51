/*
 * Writes BeaconData objects into an ObjectBox store. put reads each property through the getters,
 * pairs it with its property id taken from BeaconData_, and hands everything to the native cursor
 * in a single collect313311 call, then stores the returned id on the object. Factory lets
 * BeaconData_ create this cursor for a transaction.
 */
package org.obrodex.gandhiashram.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class BeaconDataCursor extends Cursor<BeaconData> {
    private static final BeaconData_.BeaconDataIdGetter ID_GETTER = BeaconData_.__ID_GETTER;


    /**
     * Copied from BeaconData_ once at class load, so the numbers sent to the native put always
     * match that class.
     */
    private final static int __ID_eddy_stone_id = BeaconData_.eddy_stone_id.id;
    private final static int __ID_namespace = BeaconData_.namespace.id;
    private final static int __ID_minor = BeaconData_.minor.id;
    private final static int __ID_isActiveZone = BeaconData_.isActiveZone.id;


    public BeaconDataCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BeaconData_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(BeaconData entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(BeaconData entity) {
        // A property id of 0 tells the native side to skip a null value
        String eddy_stone_id = entity.getEddy_stone_id();
        int __id1 = eddy_stone_id != null ? __ID_eddy_stone_id : 0;
        String namespace = entity.getNamespace();
        int __id2 = namespace != null ? __ID_namespace : 0;
        String minor = entity.getMinor();
        int __id4 = minor != null ? __ID_minor : 0;
        Boolean isActiveZone = entity.getIsActiveZone();
        int __id5 = isActiveZone != null ? __ID_isActiveZone : 0;

        // Flag 3 marks this one call as both the first and the completing batch, so the put
        // finishes here; an entity.id of 0 gets a new id. The Boolean travels in an int slot as 1
        // or 0 and is left out when its id is 0.
        long id  = collect313311(cursor, entity.id, 3, __id1, eddy_stone_id, __id2, namespace,
                __id4, minor, 0, null, __id5, __id5 != 0 ? (isActiveZone ? 1 : 0) : 0, 0, 0,
                0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0f, 0, 0);
        // Written back so a later put of the same object updates that record instead of adding
        // another.
        entity.id = id;
        return id;
    }

    @Internal
    static final class Factory implements CursorFactory<BeaconData> {
        @Override
        public Cursor<BeaconData> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BeaconDataCursor(tx, cursor, boxStore);
        }
    }

}
