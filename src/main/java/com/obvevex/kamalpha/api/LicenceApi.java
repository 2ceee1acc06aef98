package com.obvevex.kamalpha.api;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LicenceApi {

    /**
     * Sent as JSON by Gson, with keys equal to the field names.
     */
    class Requete {
        public final String appareil, classe, code;
        public Requete(String appareil, String classe, String code) {
            this.appareil = appareil; this.classe = classe; this.code = code;
        }
    }

    class Reponse {
        public boolean valide;
        public String message;
        public String classe;

        /**
         * The server uses snake_case keys here, so renaming the field keeps the key it reads.
         */
        @SerializedName("mot_de_passe")
        public String motDePasse;

        @SerializedName("expire_le")
        public String expireLe;

        public String raison;   
    }

    @POST("api/licence.php")
    Call<Reponse> verifier(@Body Requete requete);

    /**
     * Builds a new client on every call, and each phase times out after 20 seconds. The trailing
     * slash on the base URL lets api/licence.php resolve under it. The system property
     * kamalpha.licences.url replaces that base URL.
     */
    static LicenceApi creer() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("kamalpha.licences.url", "https://licences.example/"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LicenceApi.class);
    }
}
