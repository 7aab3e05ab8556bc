/*
 * Gson maps the JSON keys ParsedResults and ParsedText onto these fields; @Expose keeps them when
 * Gson requires exposed fields only.
 */
package idiomas.mundo.traductor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpaceOCRResponse {

    @SerializedName("ParsedResults")
    @Expose
    public List<ParsedResult> parsedResults;

    public static class ParsedResult {
        @SerializedName("ParsedText")
        @Expose
        public String parsedText;
    }
}
