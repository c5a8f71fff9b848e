/*
 * Stand-in for the platform's metadata store: a form's runtime metadata, its controls read from
 * the metadata resources (EntityMetadataCache.getControls). A form's id is its number here.
 */
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static FormMetadata readRuntimeMeta(String id, MetaCategory category) {
        FormMetadata form = new FormMetadata();
        form.getItems().addAll(EntityMetadataCache.getControls(id));
        return form;
    }
}
