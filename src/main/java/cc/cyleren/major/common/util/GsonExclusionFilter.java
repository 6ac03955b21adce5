/*
 * Gson exclusion rule for JsonUtils.toJsonExcluding: skips any class whose fully qualified name
 * contains "BeanMMMM" and any field whose name contains "id", case-sensitively.
 */
package cc.cyleren.major.common.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

final class GsonExclusionFilter implements ExclusionStrategy {
    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return (clazz.getName().contains("BeanMMMM"));
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return (f.getName().contains("id"));
    }
}
