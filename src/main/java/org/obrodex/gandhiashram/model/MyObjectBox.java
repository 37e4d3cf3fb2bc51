/*
 * Builds the ObjectBox store setup for two stored entities, BeaconData and BeaconMapping.
 * builder() asks getModel() for the serialized schema, hands it to a BoxStoreBuilder, and then
 * registers each entity's metadata object. getModel() writes the schema by calling one helper per
 * entity; each helper declares that entity's properties in turn. Ids and uids here must stay in
 * step with one another: each last-id call names the highest id in use, together with that item's
 * uid.
 */
package org.obrodex.gandhiashram.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        // The model bytes go into the constructor, so getModel() runs before any entity is
        // registered.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(BeaconData_.__INSTANCE);
        builder.entity(BeaconMapping_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids in use are 1 (BeaconMapping) and 2 (BeaconData), so the last entity is 2,
        // with the same uid that buildEntityBeaconData gives it.
        modelBuilder.lastEntityId(2, 6137265637604205359L);
        // No indexes or relations are declared below, so both last ids stay at zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityBeaconData(modelBuilder);
        buildEntityBeaconMapping(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityBeaconData(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BeaconData");
        // The last property id, 5, and its uid match the isActiveZone property declared further
        // down.
        entityBuilder.id(2, 6137265637604205359L).lastPropertyId(5, 2348510487859589159L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 472112520230834838L).flags(1);
        entityBuilder.property("eddy_stone_id", 9).id(2, 1592246688490137329L);
        entityBuilder.property("namespace", 9).id(3, 651072030650230196L);
        entityBuilder.property("minor", 9).id(4, 5225522639445189448L);
        entityBuilder.property("isActiveZone", 1).id(5, 2348510487859589159L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityBeaconMapping(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BeaconMapping");
        // The last property id, 12, and its uid match the only_for_beacon property at the end of
        // this entity.
        entityBuilder.id(1, 1062026092323648252L).lastPropertyId(12, 2171368757304223114L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8606152481374262330L).flags(1);
        entityBuilder.property("mac_id", 9).id(2, 7848321348542371694L);
        entityBuilder.property("eddy_stone_id", 9).id(3, 4101932218947402973L);
        entityBuilder.property("identifier_id", 9).id(4, 8834470407473821009L);
        entityBuilder.property("uuid", 9).id(5, 6054720085635052001L);
        entityBuilder.property("minor", 9).id(6, 3865153974333367115L);
        entityBuilder.property("major", 9).id(7, 3427550626605796449L);
        entityBuilder.property("beacon_title", 9).id(8, 4565077405845048108L);
        entityBuilder.property("beacon_msg", 9).id(9, 8486252598746041743L);
        entityBuilder.property("place_id", 5).id(10, 5914880967723939101L);
        entityBuilder.property("place_name", 9).id(11, 2621350201337116566L);
        entityBuilder.property("only_for_beacon", 1).id(12, 2171368757304223114L);
        entityBuilder.entityDone();
    }
}
