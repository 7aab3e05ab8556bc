package idiomas.mundo.traductor.model;

/**
 * Imgur's answer to an upload: success and the link of the uploaded image.
 */
public class ImageResponse {
    public boolean success;
    public UploadedImage data;

    public static class UploadedImage {
        public String link;
    }
}
