/*
 * Declares Retrofit endpoints for health articles: paged post lists, categories, single posts with
 * their author, media and tags, and article bookmarks. Relative paths resolve against the base URL
 * of the Retrofit instance that builds this interface. Only the three bookmark calls send an
 * Authorization header. Each method returns an unexecuted Call.
 */
package com.torrolin.API.postapis;

import com.torrolin.Models.SelfHelpModels.BookMarkModel.BookMarkResponseModel;
import com.torrolin.Models.healtharticlemodels.BookMarkRequestModel;
import com.torrolin.Models.healtharticlemodels.BookMarkedDetailModel;
import com.torrolin.Models.healtharticlemodels.author.AuthorDetail;
import com.torrolin.Models.healtharticlemodels.categories.CategoriesModel;
import com.torrolin.Models.healtharticlemodels.media.MediaModel;
import com.torrolin.Models.healtharticlemodels.post.PostModel;
import com.torrolin.Models.healtharticlemodels.tags.TagDetail;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PostApi {

    /**
     * Returns posts in one category id, one page at a time, with the page number sent as the page
     * query parameter.
     */
    @GET("posts")
    Call<List<PostModel>> getPosts(@Query("categories") int categoryId, @Query("page")int pageNumber);

    @GET("posts")
    Call<List<PostModel>> getAllLatestPosts(@Query("page")int pageNumber);

    @GET("categories/")
    Call<List<CategoriesModel>> getCategories();

    @GET("posts/{id}")
    Call<PostModel> getPostDetail(@Path("id")int id);

    @GET("users/{id}")
    Call<AuthorDetail> getAuthorDetail(@Path("id")int id);

    @GET("media/{path}")
    Call<MediaModel> getMedia(@Path("path")int id);

    /**
     * Reads the bookmark state of one article, while postBookMarkArticle sends its request body to
     * the same path to change it.
     */
    @GET("client/app/articlebookmark/")
    Call<BookMarkResponseModel> getIsBookMarkArticle(@Header("Authorization") String token,@Query("article_id") int articleId);

    @POST("client/app/articlebookmark/")
    Call<BookMarkResponseModel> postBookMarkArticle(@Header("Authorization") String token,@Body BookMarkRequestModel bookMarkRequest);

    @GET("tags")
    Call<List<TagDetail>> getTag(@Query("post") int id);

    @GET("client/app/articlebookmark/")
    Call<ArrayList<BookMarkedDetailModel>> getBookMarkArticleList(@Header("Authorization") String token,@Query("article_id") int articleId);
}
