/*
 * Uploads an image to the Imgur API through a Retrofit RestAdapter and passes the outcome to the
 * caller's callback, then logs it. The context is held weakly, so the service does not keep it
 * alive, and it is used only for the connectivity check before each upload. Every Execute call
 * builds its own adapter.
 */
package idiomas.mundo.traductor.services;

import android.content.Context;
import android.util.Log;

import idiomas.mundo.traductor.Constants;
import idiomas.mundo.traductor.model.ImageResponse;
import idiomas.mundo.traductor.model.ImgurAPI;
import idiomas.mundo.traductor.model.Upload;
import idiomas.mundo.traductor.util.Helper;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

public class UploadService
{
    private static final String TAG = UploadService.class.getSimpleName();
    private WeakReference<Context> mContext;

    public UploadService(Context context)
    {
        mContext = new WeakReference<>(context);
    }

    public void Execute(Upload u, final Callback<ImageResponse> cb)
    {
        // When offline, no request is made and cb.failure receives null instead of a
        // RetrofitError, so callers must accept a null error.
        if (!Helper.isOnline(mContext.get(), false))
        {
            cb.failure(null);
            return;
        }

        ImgurAPI api = buildRestAdapter().create(ImgurAPI.class);
        api.postImage(Constants.getClientAuth(), u.title, u.description, u.albumId, null, new TypedFile("image/*", u.image), new Callback<ImageResponse>()
        {
            @Override
            public void success(ImageResponse imageResponse, Response response)
            {
                // The caller is notified before any logging, so a response whose success flag is
                // false still reaches cb.success.
                if (cb != null)
                {
                    cb.success(imageResponse, response);
                }

                if (response == null)
                {
                    Log.v(TAG, "FAILED 1");
                    return;
                }

                if (imageResponse.success)
                {
                    Log.v(TAG, "Image Link: " + imageResponse.data.link);
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                if (cb != null)
                    cb.failure(error);

                Log.v(TAG, "FAILED 2 " + error.getMessage());
            }
        });
    }

    private RestAdapter buildRestAdapter()
    {
        // Relative paths declared in the API interface resolve against this endpoint.
        return new RestAdapter.Builder()
                .setEndpoint("https://api.imgur.com")
                .build();
    }
}
