/*
 * Pairs exporting an object to an org.json JSONObject with loading its state from JSON text.
 */
package au.com.welmetix.stemsone.data.serialization;

import org.json.JSONObject;

public interface JsonSerializable {

    JSONObject toJsonObject();

    void setFromJson(String json);
}
