/*
 * Loads images as Bitmaps, reading ImageLocalCache first and downloading over HTTP on a miss,
 * saving the bytes before decoding them. File names encode id, zoom code, width, height and type,
 * and double as the path under the service URL. The three-argument constructor starts
 * QueryImageService, which asks the root service for a cache service and, when one is listed,
 * swaps the volatile base URL from its background thread; until then requests use the root URL.
 */
package android.infrastructure;

import android.app.Application;
import android.common.Guid;
import android.common.JsonUtility;
import android.common.Logger;
import android.common.UrlUtility;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageService {

	/**
	 * Connection timeout in milliseconds, 20 seconds.
	 */
	public static final int TIMEOUT = 20000;

	private ImageLocalCache _cache;

	/**
	 * Volatile so the background lookup's write is seen by threads calling getBitmap.
	 */
	private volatile String _imageServiceUrl;

	public ImageService(Application myApp, String imageRootUrl) {
		this._cache = new ImageLocalCache(myApp, false);
		_imageServiceUrl = imageRootUrl;
	}

	public ImageService(Application myApp, String imageRootUrl, String appIdOrName){
		this._cache = new ImageLocalCache(myApp, false);

		String imageCacheUrl = UrlUtility.combine(imageRootUrl, "CacheServices?appid="+appIdOrName);
		// The task runs asynchronously, so the field is normally still null on the next line and
		// gets the root URL; if the task has already set a value, that value is kept, and a later
		// non-empty result from the task replaces the root URL.
		new QueryImageService(imageCacheUrl).execute();

		if(TextUtils.isEmpty(_imageServiceUrl))
			_imageServiceUrl = imageRootUrl;
	}

	public String getImageName(Guid imageId, int zoomed, int width, int height, String type){
		// Type 5 images are stored under a fixed 1x1 size
		if(zoomed == 5) {
			width = 1;
			height = 1;
		}
		// Example: zoom 5 with 300x200 and "jpg" gives "<id>_5_1_1.jpg", while zoom 2 keeps
		// "<id>_2_300_200.jpg".
		return imageId.toString()+"_"+zoomed+"_"+width+"_"+height+"."+type;
	}

	public String getImageUrl(Guid imageId, int zoomed, int width, int height, String type) {
		return UrlUtility.combine(this._imageServiceUrl, getImageName(imageId, zoomed, width, height, type));
	}

    // Asks the root service for the URL of the first listed cache service
    private String queryCacheService(String url) throws UnsupportedEncodingException,
            IllegalStateException, IOException {
        HttpGet getMethod = new HttpGet(url);
        HttpParams httpParameters = new BasicHttpParams();
        // Only the connect phase is bounded; the read timeout stays at the client default.
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setParams(httpParameters);
        HttpResponse response = httpClient.execute(getMethod);

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String content = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            String line = "";
            // Reads to end of stream; line breaks are dropped, which JSON parsing tolerates.
            while (line != null) {
                content += line;
                line = reader.readLine();
            }
            reader.close();
            // Expects an object like {"Services":[{"Url":...}]}; only the first entry's Url is
            // used.
            JSONObject resultObject = JsonUtility.parseToJsonObject(content);
            JSONArray services = resultObject.optJSONArray("Services");
            if (services != null && services.length() > 0){
                return services.optJSONObject(0).optString("Url");
            }
        }
        // A non-200 status or an empty service list gives "", which QueryImageService treats as
        // keeping the current URL.
        return "";
    }

	public Bitmap getBitmapFromCache(Guid imageId, int zoomed, int width, int height, String type) {
        // Cache-only lookup: never touches the network, and any exception becomes null just like a
        // miss.
        try{
            String fileName = this.getImageName(imageId, zoomed, width, height, type);
            return this._cache.getImage(fileName);
        }
        catch (Exception ex)
        {
            return null;
        }
	}

	public Bitmap getBitmap(Guid imageId, int zoomed, int width, int height, String type)
			throws ClientProtocolException, IOException {
		String fileName = this.getImageName(imageId, zoomed, width, height, type);
		Bitmap img = this._cache.getImage(fileName);

		// A null decode counts as a miss, so a cached file that fails to decode is fetched again.
		if (img == null) {
			String imgUrl = UrlUtility.combine(this._imageServiceUrl, fileName);
			InputStream imgIStream = this
					.requestStreamByHttpGet(imgUrl);
			if (imgIStream == null) {
				// A non-200 response returns null here, whereas AudioService throws in the same
				// case.
				return null;
			}
			// With mark support the saved stream is rewound and decoded directly; otherwise the
			// save consumes it, so the bitmap is decoded back from the written file.
			if (imgIStream.markSupported()) {
				imgIStream.mark(Integer.MAX_VALUE);
				this._cache.saveImage(fileName, imgIStream);
				imgIStream.reset();
				img = BitmapFactory.decodeStream(imgIStream);
			} else {
				this._cache.saveImage(fileName, imgIStream);
				img = this._cache.getImage(fileName);
			}
			imgIStream.close();
		}

		return img;
	}

    public Bitmap getBitmap(String imageUrl) throws ClientProtocolException, IOException {
        String fileName = imageUrl.replace("/", "");
        Bitmap img = this._cache.getImage(fileName);

        if (img == null) {
            InputStream imgIStream = this.requestStreamByHttpGet(imageUrl);
            if (imgIStream == null) {
                return null;
            }
            if (imgIStream.markSupported()) {
                imgIStream.mark(Integer.MAX_VALUE);
                this._cache.saveImage(fileName, imgIStream);
                imgIStream.reset();
                img = BitmapFactory.decodeStream(imgIStream);
            } else {
                this._cache.saveImage(fileName, imgIStream);
                img = this._cache.getImage(fileName);
            }
            imgIStream.close();
        }

        return img;
    }

	private InputStream requestStreamByHttpGet(String url)
			throws ClientProtocolException, IOException {
		HttpGet httpGet = new HttpGet(url);
		// Only the connect timeout is set, on the request's own params.
		HttpConnectionParams.setConnectionTimeout(httpGet.getParams(),
				TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse httpResp = httpClient.execute(httpGet);

		// Returns the open body stream only for 200; callers close it after saving and decoding.
		if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return httpResp.getEntity().getContent();
		}
		return null;
	}

	/**
	 * Background lookup whose result replaces _imageServiceUrl when it finishes; an empty result
	 * (no service listed, or a status other than 200) keeps the URL in use.
	 */
	class QueryImageService extends AsyncTask<Void, Void, Void> {
		private String _url;

		public QueryImageService(String url){
			_url = url;
		}

		@Override
        protected Void doInBackground(Void... arg0) {
            try {
				// Runs on AsyncTask's worker thread, keeping the network call off the main thread.
				String url = queryCacheService(this._url);
				if (!TextUtils.isEmpty(url))
					_imageServiceUrl = url;
            } catch (Exception ex) {
                Logger.error(ImageService.class.getSimpleName(), "Getting image cache url failed", ex);
            }
			return null;
		}
	}

}
