package com.example.dbdwiki.ui;

import android.os.Handler;
import android.os.Looper;

import com.example.dbdwiki.interfaces.DBDWikiService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

//this class provides the retrofit client to any activity that may need it
public class RetrofitClient {

    // The backend's base URL; the system property dbdwiki.url points the app at another one.
    public static final String URL_BASE = System.getProperty("dbdwiki.url", "https://wiki-api.example/");

    private static Retrofit retrofit;

    public static DBDWikiService getApiService() {
        if (retrofit  == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(URL_BASE)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread on any host, not only
                    // on the Dalvik VM, where Retrofit does this by itself.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();

        }
        return retrofit.create(DBDWikiService.class);
    }
}
