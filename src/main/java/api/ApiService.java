package api;

import model.ArticleList;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The app's backend: the promoted apps and the slider's articles for an app package. */
public interface ApiService {
    @GET("apps")
    Call<ArticleList> getArticles(@Query("package") String packageName);
}
