/*
 * Serializes an object to a JSON string with Jackson, leaving null-valued properties out. A null
 * argument returns null, and any serialization error prints its stack trace and also returns null.
 */
package app.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonUtil {
    public static String toJson(Object o) {
        if (o == null) return null;
        String json = null;
        // A new mapper is made per call, so no configuration is shared between calls.
        ObjectMapper objectMapper = new ObjectMapper();
        // 不为空
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);// 自定义将bean为值为null的排除在生成的json之外
        try {
            json = objectMapper.writeValueAsString(o);
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
