/*
 * Retrofit POST endpoints for reporting an install and a batch of app actions, with
 * Gson-serialized bodies.
 */
package unnamed;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface ApiService {
    @retrofit2.http.POST("Install.php")
    Call<ResponseBody> registerInstall(@retrofit2.http.Body InstallInfo info);

    @retrofit2.http.POST("RegisterActions.php")
    Call<ResponseBody> registerActions(@retrofit2.http.Body AppActions info);
}
