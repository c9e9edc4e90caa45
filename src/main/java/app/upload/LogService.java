/*
 * Declares a Retrofit call that POSTs a body to log.ndjson under the base URL, with a type query
 * parameter.
 */
package app.upload;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LogService {
	/**
	 * The header only labels the body as gzip, so callers must compress it themselves.
	 */
	@Headers("Content-Encoding: gzip")
	@POST("log.ndjson")
	Call<ResponseBody> uploadLog(
		@Query("type") String type,
		@Body RequestBody body);
}
