/*
 * Gson model of an OCR.space request. Each public field is written under the JSON key named in its
 * annotation. The constructor fixes filetype to png, which only setFiletype changes, and the
 * getters and setters reach the same public fields.
 */
package idiomas.mundo.traductor.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpaceOCRRequest {

    @SerializedName("apikey")
    @Expose
    public String apikey;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("isOverlayRequired")
    @Expose
    public boolean isOverlayRequired;

    @SerializedName("language")
    @Expose
    public String language;

    @SerializedName("filetype")
    @Expose
    public String filetype;

    /**
     * Callers pass key, image url, overlay flag and language in that order; filetype is not a
     * parameter.
     */
    public SpaceOCRRequest(String apiKey,String url,boolean isOverlayRequired,String language) {
        this.apikey = apiKey;
        this.url = url;
        this.isOverlayRequired = isOverlayRequired;
        this.language = language;
        this.filetype = "png";
    }

    public String getApikey() {
        return apikey;
    }

    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOverlayRequired() {
        return isOverlayRequired;
    }

    public void setOverlayRequired(boolean overlayRequired) {
        isOverlayRequired = overlayRequired;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFiletype() {
        return filetype;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }
}
