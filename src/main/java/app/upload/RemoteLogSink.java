package app.upload;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norvatra.dragon.utils.GsonUtcDate;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

public class RemoteLogSink {
	
	private final LogService api;
	private final String host;
	private final boolean debug;
	
	public RemoteLogSink(String host, boolean debug) {
		this.host = host;
		this.debug = debug;

		Retrofit retrofit = new Retrofit.Builder()
			.baseUrl("https://" + host + "/v1/")
			.addConverterFactory(GsonConverterFactory.create(createGson()))
			.client(createHttpClient())
			.build();
		api = retrofit.create(LogService.class);
	}

	private Gson createGson() {
		return new GsonBuilder()
			.registerTypeAdapter(Date.class, new GsonUtcDate())
			.excludeFieldsWithoutExposeAnnotation()
			.create();
	}

	private OkHttpClient createHttpClient() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(10, TimeUnit.SECONDS);
		builder.readTimeout(30, TimeUnit.SECONDS);
		builder.writeTimeout(30, TimeUnit.SECONDS);

		if (debug) {
			HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
			// BODY level logs whole requests and responses, so it is turned on only in debug mode.
			loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
			builder.addInterceptor(loggingInterceptor);
		}

		return builder.build();
	}

	/**
	 * TCP connect check to the log server
	 */
	public boolean isReachable() {
		try (Socket socket = new Socket()) {
			// The port comes from the URL, so a bare host gives the https default of 443 and a
			// host written with :8443 gives 8443.
			HttpUrl url = HttpUrl.get("https://" + host);
			// The connect gives up after 1000 ms, and a timeout or refused connection lands in the
			// catch as false.
			socket.connect(new InetSocketAddress(url.host(), url.port()), 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
	
	public boolean upload(List<String> lines) {
		try {
			// An empty list still posts a valid gzip stream that holds no lines.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzipOut = new GZIPOutputStream(out);

			for (String line : lines) {
				// Every record must end in exactly one newline, so a line like {"a":1} becomes
				// {"a":1} plus a newline, while a line that already ends in one is left alone.
				if (!line.endsWith("\n")) {
					line += "\n";
				}
				gzipOut.write(line.getBytes(StandardCharsets.UTF_8));
			}
			// close writes the gzip trailer into the buffer, so it must come before toByteArray or
			// the body would be cut short.
			gzipOut.close();

			RequestBody requestBody = RequestBody.create(MediaType.get("application/x-ndjson"), out.toByteArray());
			// execute blocks until the response arrives, so callers must run upload on a thread
			// that may block.
			Response<ResponseBody> response = api.uploadLog("field", requestBody).execute();
			if (response.isSuccessful()) {
				return true;
			}

			// A 422 response also counts as success
			if (response.code() == 422) {
				return true;
			}
		} catch (IOException e) {
			// Network or write failure
		}
		// This is reached for any status that is neither successful nor 422, and for any
		// IOException.
		return false;
	}
}
