/*
 * Template fields of offers and offer letters: the display text of each field of the given data
 * objects, keyed by field key, to fill a template's {key} placeholders, and the keys that a
 * template's placeholders name.
 */
package kd.tsc.tsrbd.business.domain.offer.service.helper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.hr.hbp.common.util.HRStringUtils;

public class OfferFieldsHelper {

    /** A placeholder: a field key in braces, such as {pemploymenttime}. */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([A-Za-z0-9_.]+)}");

    private OfferFieldsHelper() {
    }

    /**
     * Field key to display text for every declared property of each non-null object: a reference
     * by its name, a date as yyyy-MM-dd, a decimal as plain digits without trailing zeros, an
     * entry by the names of its rows (or of their chosen objects) joined with ",", anything else
     * by its text. Null values (and references or rows without a name) are left out; a later
     * object's value replaces an earlier one's under the same key.
     */
    public static Map<String, String> getOfferTemplateMap(List<DynamicObject> objects) {
        Map<String, String> templateMap = new HashMap<>(64);
        if (null == objects) {
            return templateMap;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        for (DynamicObject object : objects) {
            if (null == object) {
                continue;
            }
            for (IDataEntityProperty property : object.getDynamicObjectType().getProperties()) {
                String key = property.getName();
                String text = toText(object.get(key), dateFormat);
                if (null != text) {
                    templateMap.put(key, text);
                }
            }
        }
        return templateMap;
    }

    /**
     * The keys of the {key} placeholders of the content, in order of first appearance, each once;
     * empty for empty content.
     */
    public static List<String> getTemplateFields(String content) {
        Set<String> fields = new LinkedHashSet<>();
        if (HRStringUtils.isEmpty(content)) {
            return new ArrayList<>(fields);
        }
        Matcher matcher = PLACEHOLDER.matcher(content);
        while (matcher.find()) {
            fields.add(matcher.group(1));
        }
        return new ArrayList<>(fields);
    }

    private static String toText(Object value, SimpleDateFormat dateFormat) {
        if (null == value) {
            return null;
        }
        if (value instanceof DynamicObject) {
            return nameOf((DynamicObject) value);
        }
        if (value instanceof DynamicObjectCollection) {
            List<String> names = new ArrayList<>();
            for (DynamicObject row : (DynamicObjectCollection) value) {
                // A multi-select field keeps each chosen object under "fbasedataid" of its row.
                String name = row.containsProperty("fbasedataid") ? nameOf(row.getDynamicObject("fbasedataid")) : nameOf(row);
                if (HRStringUtils.isNotEmpty(name)) {
                    names.add(name);
                }
            }
            return names.isEmpty() ? null : String.join(",", names);
        }
        if (value instanceof Date) {
            return dateFormat.format((Date) value);
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        if (value instanceof LocaleString) {
            return ((LocaleString) value).getLocaleValue();
        }
        return value.toString();
    }

    private static String nameOf(DynamicObject object) {
        if (null == object || !object.containsProperty("name")) {
            return null;
        }
        return object.getString("name");
    }
}
