/*
 * Sends an image URL to the OCR.space service through a Retrofit interface and relays the outcome
 * to the caller's callback. Execute first checks connectivity with the held context, then builds a
 * fresh RestAdapter and posts the request. Retrofit's success and failure are passed straight on.
 */
package idiomas.mundo.traductor.lib;

import android.content.Context;
import android.util.Log;

import idiomas.mundo.traductor.model.ImgurAPI;
import idiomas.mundo.traductor.model.SpaceOCRResponse;
import idiomas.mundo.traductor.util.Helper;

import java.lang.ref.WeakReference;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpaceOCR {
    private static final String TAG = "UploadService";

    /**
     * Held weakly so this object does not keep the context alive; get() returns null once the
     * context is collected.
     */
    private WeakReference<Context> mContext;

    public SpaceOCR(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    public void Execute(String imageURL, String selectedLanguage, final Callback<SpaceOCRResponse> cb) {

        // When offline, cb.failure is called with a null error and no request is made, so the
        // callback must accept a null argument.
        if (!Helper.isOnline(mContext.get(), false)) {
            cb.failure(null);
            return;
        }

        ImgurAPI apiService = buildRestAdapter().create(ImgurAPI.class);
        apiService.postSpaceOCR("YOUR_OCR_SPACE_API_KEY", imageURL, false, selectedLanguage, new Callback<SpaceOCRResponse>() {
            @Override
            public void success(SpaceOCRResponse spaceOCRResponse, Response response) {
                if (cb != null) {
                    cb.success(spaceOCRResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (cb != null)
                    cb.failure(error);
                // This log line runs even when cb is null.
                Log.v(TAG,"FAILED 2 "+error.getMessage());
            }
        });
    }

    private RestAdapter buildRestAdapter() {
        return new RestAdapter.Builder()
                .setEndpoint("https://api.ocr.space")
                .build();
    }
}
