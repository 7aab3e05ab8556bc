package idiomas.mundo.traductor.model;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * Retrofit calls for the Imgur upload (UploadService) and the ocr.space reading (SpaceOCR); each
 * service builds its own adapter with its host.
 */
public interface ImgurAPI {
    @Multipart
    @POST("/3/image")
    void postImage(
            @Header("Authorization") String auth,
            @Part("title") String title,
            @Part("description") String description,
            @Part("album") String albumId,
            @Part("account_url") String username,
            @Part("image") TypedFile file,
            Callback<ImageResponse> cb
    );

    @FormUrlEncoded
    @POST("/parse/image")
    void postSpaceOCR(
            @Field("apikey") String apikey,
            @Field("url") String url,
            @Field("isOverlayRequired") boolean isOverlayRequired,
            @Field("language") String language,
            Callback<SpaceOCRResponse> cb
    );
}
