/*
 * Stand-in for the platform's metadata cache: entity types built from the metadata resources,
 * entity-metadata.json (the product's entities) and platform-metadata.json (the platform's and
 * the other systems' own). Each entity maps field keys to a display name, to {"name", "ref"} for
 * a reference, or to {"name", "entry"} for an entry; "_controls" holds a form's controls, each
 * {"name", "kind"}; an entity given as a plain string, or with "_view" and controls of its own, is
 * a view of that entity, sharing its fields and records.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.metadata.form.ControlAp;

public class EntityMetadataCache {

    private static final String[] RESOURCES = {"entity-metadata.json", "platform-metadata.json"};
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();
    private static JSONObject metadata;

    public static synchronized MainEntityType getDataEntityType(String name) {
        MainEntityType type = TYPES.get(name);
        if (type == null) {
            Object description = metadata().get(name);
            if (description == null) {
                throw new IllegalArgumentException("no metadata for entity " + name);
            }
            String table = description instanceof String ? (String) description
                    : ((JSONObject) description).getOrDefault("_view", name).toString();
            type = new MainEntityType(name, table);
            addFields(type, metadata().getJSONObject(table));
            TYPES.put(name, type);
        }
        return type;
    }

    /**
     * The controls of a form, in their order; empty when it has none.
     */
    public static List<ControlAp<?>> getControls(String formId) {
        Object description = metadata().get(formId);
        if (description instanceof String) {
            description = metadata().get(description);
        }
        List<ControlAp<?>> controls = new ArrayList<>();
        JSONObject items = description == null ? null : ((JSONObject) description).getJSONObject("_controls");
        if (items != null) {
            items.forEach((key, item) -> controls.add(new ControlAp<>(key, ((JSONObject) item).getString("name"),
                    ((JSONObject) item).getString("kind"))));
        }
        return controls;
    }

    private static void addFields(DynamicObjectType type, JSONObject fields) {
        type.getProperties().add(new DynamicProperty("id", "ID", null));
        fields.forEach((key, field) -> {
            if (key.startsWith("_")) {
                return;
            }
            if (field instanceof String) {
                type.getProperties().add(new DynamicProperty(key, (String) field, null));
                return;
            }
            JSONObject description = (JSONObject) field;
            if (description.containsKey("entry")) {
                EntryType entryType = new EntryType(key);
                addFields(entryType, description.getJSONObject("entry"));
                type.getProperties().add(new EntryProp(key, description.getString("name"), entryType));
            } else {
                type.getProperties().add(new DynamicProperty(key, description.getString("name"), description.getString("ref")));
            }
        });
    }

    private static JSONObject metadata() {
        if (metadata == null) {
            JSONObject all = new JSONObject(true);
            for (String resource : RESOURCES) {
                try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(resource)) {
                    if (in != null) {
                        all.putAll(JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), Feature.OrderedField));
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            metadata = all;
        }
        return metadata;
    }
}
