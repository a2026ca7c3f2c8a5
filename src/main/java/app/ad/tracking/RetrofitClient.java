/*
 * Builds one shared Retrofit instance on an OkHttp client with 10-second connect, read and write
 * timeouts and a Gson converter for JSON bodies.
 */
package app.ad.tracking;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    public static final RetrofitClient instance = new RetrofitClient();
    public Retrofit retrofit;

    public RetrofitClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);

        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("adlog.server", "http://adlog.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
