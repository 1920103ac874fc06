/*
 * Resolves audio clips to local file paths, downloading over HTTP on a cache miss. A clip's file
 * name joins its id, save mode, duration and type; that name is both the key in AudioLocalCache
 * and the path appended to the service URL. QueryAudioService can replace that URL from a
 * background thread with a cache service found by queryCacheService.
 */
package android.infrastructure;

import android.app.Application;
import android.common.Guid;
import android.common.JsonUtility;
import android.common.Logger;
import android.common.UrlUtility;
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

public class AudioService {

    /**
     * Connection timeout in milliseconds, 20 seconds.
     */
    public static final int TIMEOUT = 20000;

    private AudioLocalCache _cache;

    /**
     * Volatile so a value written by the background lookup is seen by callers on other threads.
     */
    private volatile String _audioServiceUrl;

    public AudioService(Application myApp, String audioRootUrl) {
        this._cache = new AudioLocalCache(myApp, false);
        _audioServiceUrl = audioRootUrl;
    }

    public AudioService(Application myApp, String audioRootUrl, String appIdOrName){
        this._cache = new AudioLocalCache(myApp, false);

        // On a fresh object the field is still null here, so the root URL is always assigned.
        if(TextUtils.isEmpty(_audioServiceUrl))
            _audioServiceUrl = audioRootUrl;
    }

    public String getAudioName(Guid audioId, int saveMode, int duration, String type){
        // Example: id <id>, save mode 1, duration 30 and type "mp3" give "<id>_1_30.mp3".
        return audioId.toString()+"_"+saveMode+"_"+duration+"."+type;
    }

    public String getAudioUrl(Guid audioId, int saveMode, int duration, String type) {
        return UrlUtility.combine(this._audioServiceUrl, getAudioName(audioId, saveMode, duration, type));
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
        // A non-200 status or an empty service list gives "", which QueryAudioService treats as
        // keeping the current URL.
        return "";
    }

    /**
     * Returns the cached file path for the clip, first downloading and saving it when the cache
     * holds no bytes; a non-200 response throws IOException carrying the URL.
     */
    public String getAudioPath(Guid audioId, int saveMode, int duration, String type)
            throws ClientProtocolException, IOException {
        String fileName = this.getAudioName(audioId, saveMode, duration, type);
        String path = this._cache.getAudioPath(fileName);
        byte[] audio = this._cache.getAudio(fileName);

        // A zero-length read means the clip is not cached yet.
        if (audio.length <= 0) {
            String audioUrl = UrlUtility.combine(this._audioServiceUrl, fileName);
            InputStream audioStream = this.requestStreamByHttpGet(audioUrl);
            if (audioStream == null) {
                throw new IOException("Audio download failed: " + audioUrl);
            }
            // Marking with an unbounded limit lets reset rewind the stream after saving; either
            // branch leaves the clip saved under fileName before the stream is closed.
            if (audioStream.markSupported()) {
                audioStream.mark(Integer.MAX_VALUE);
                this._cache.saveAudio(fileName, audioStream);
                audioStream.reset();
            } else {
                this._cache.saveAudio(fileName, audioStream);
            }
            audioStream.close();
        }

        // The path is computed before any download, so it points at the saved file once the save
        // succeeds.
        return path;
    }

    /**
     * True when the cache holds a non-empty file for this clip; never contacts the server.
     */
    public boolean isAudioDown(Guid audioId, int saveMode, int duration, String type) {
        String fileName = this.getAudioName(audioId, saveMode, duration, type);
        byte[] audio = this._cache.getAudio(fileName);
        if (audio.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    private InputStream requestStreamByHttpGet(String url)
            throws ClientProtocolException, IOException {
        HttpGet httpGet = new HttpGet(url);
        HttpConnectionParams.setConnectionTimeout(httpGet.getParams(),
                TIMEOUT);
        HttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResp = httpClient.execute(httpGet);

        // Returns the open body stream only for 200; any other status gives null and the caller
        // decides what that means.
        if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            return httpResp.getEntity().getContent();
        }
        return null;
    }

    /**
     * Deletes the files in the audio folder, so later getAudioPath calls download again.
     */
    public void clearCache(){
        this._cache.clear();
    }

    /**
     * Runs queryCacheService off the main thread and replaces _audioServiceUrl with its result; an
     * empty result (no service listed, or a status other than 200) keeps the URL in use.
     */
    class QueryAudioService extends AsyncTask<Void, Void, Void> {
        private String _url;

        public QueryAudioService(String url){
            _url = url;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // Runs on AsyncTask's worker thread, keeping the network call off the main thread.
                String url = queryCacheService(this._url);
                if (!TextUtils.isEmpty(url))
                    _audioServiceUrl = url;
            } catch (Exception ex) {
                Logger.error(AudioService.class.getSimpleName(), "Getting Audio cache url failed", ex);
            }
            return null;
        }
    }

}
