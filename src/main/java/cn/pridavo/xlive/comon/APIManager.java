/*
 * getData returns a new, unexecuted Call from one Retrofit service, built on first use and shared
 * after that; Gson turns the reply body into AreaData.
 */
package cn.pridavo.xlive.comon;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import cn.pridavo.xlive.R;
import cn.pridavo.xlive.base.BaseApp;
import cn.pridavo.xlive.bean.AreaData;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Place suggestions (name, location, city, district) for a query inside a region, from the server
 * at the base URL (string resource base_url). Callbacks run on the main thread.
 */
public class APIManager {

    private static PlaceService service;

    interface PlaceService {
        /**
         * Retrofit appends the two parameters after the fixed one: query hotel with region city
         * gives place/v2/suggestion?output=json&query=hotel&region=city.
         */
        @GET("place/v2/suggestion?output=json")
        Call<AreaData> suggestion(@Query("query") String query, @Query("region") String region);
    }

    /**
     * Synchronized so that two first calls on different threads build one service. It reads
     * BaseApp.mContext, so it needs the application created.
     */
    private static synchronized PlaceService getService() {
        if (service == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BaseApp.mContext.getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Only enqueue callbacks pass through here; execute() still returns on
                            // the calling thread.
                            handler.post(command);
                        }
                    })
                    .build();
            service = retrofit.create(PlaceService.class);
        }
        return service;
    }

    public static Call<AreaData> getData(String query, String region) {
        return getService().suggestion(query, region);
    }
}
