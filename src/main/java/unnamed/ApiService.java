package unnamed;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface ApiService {
    @a0.y.l("Install.php")
    Call<ResponseBody> registerInstall(@a0.y.a InstallInfo info);

    @a0.y.l("RegisterActions.php")
    Call<ResponseBody> registerActions(@a0.y.a AppActions info);
}
