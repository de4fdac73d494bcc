/*
 * Runs one web request per call on a new background thread and reads the whole body as UTF-8 text.
 * It then moves to the main thread to parse that text and notify the listener. callService is the
 * entry point: it runs hitUrl off the main thread, then posts either parseData, when a body was
 * read, or a direct error callback. parseData turns the text into a JSONObject and hands it to the
 * given parser. A model that carries an error is replaced by null, and its error is passed on as
 * the reason.
 */
package com.galderex.hotch.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galderex.hotch.base.interfaces.BaseInterface;
import com.galderex.hotch.utils.Constants;
import com.galderex.hotch.webConnection.WebConnectionModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class BaseService {

    /**
     * Calls the web service off the main thread and hands the parsed result to the listener on the main thread
     */
    protected void callService(Context context, final WebConnectionModel webModelObj, final BaseParser parserObj, final BaseInterface onResponseReceivedListener) {
        // Created on the calling thread but bound to the main looper, so the posted callback runs
        // on the main thread whichever thread calls this.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    // Any failure, including an HTTP status of 400 or more thrown by hitUrl,
                    // leaves result null and ends up as the error text.
                    result = hitUrl(webModelObj);
                } catch (Exception e) {
                    Log.e("BaseService", webModelObj.getUrl() + " failed: " + e);
                    // Some exceptions carry no message; toString still gives the exception's
                    // class, so a failed request never reports a null reason.
                    error = e.getMessage() == null ? e.toString() : e.getMessage();
                }
                // The inner Runnable can capture only final locals, hence these copies.
                final String finalResult = result;
                final String finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result means the request failed; the listener then gets no model
                        // and no JSON, and a null listener gets nothing.
                        if (finalResult != null) {
                            parseData(onResponseReceivedListener, parserObj, finalResult, Constants.ReceivedFrom.SERVER);
                        } else if (onResponseReceivedListener != null) {
                            onResponseReceivedListener.onResponse(null, null, finalError, Constants.ReceivedFrom.SERVER);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Performs the request synchronously and returns the body; it must stay off the main thread,
     * which callService ensures.
     */
    private String hitUrl(WebConnectionModel model) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(model.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // A forced refresh turns off the connection's cache use, so the answer is fetched
            // anew.
            connection.setUseCaches(!model.isForceRefresh());
            connection.setRequestMethod(model.getRequestType().toString());
            if (model.getRequestType() == WebConnectionModel.JsonRequestType.POST) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = connection.getOutputStream();
                // A POST with no JSON set still sends an empty object as its body.
                os.write((model.getJsonRequest() == null ? "{}" : model.getJsonRequest()).getBytes("UTF-8"));
                os.close();
            }
            int code = connection.getResponseCode();
            // Error statuses are thrown rather than read, so their body never reaches a parser;
            // callService reports for example "HTTP 404".
            if (code >= 400) {
                throw new Exception("HTTP " + code);
            }
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = is.read(buffer)) != -1) {
                bos.write(buffer, 0, read);
            }
            is.close();
            return bos.toString("UTF-8");
        } finally {
            // released also when the request fails
            connection.disconnect();
        }
    }

    /**
     * Parses the result; a failed parse reaches the listener as a null model with the reason
     */
    protected BaseModel parseData(BaseInterface response, BaseParser parserObj, String result, Constants.ReceivedFrom receivedFrom) {
        BaseModel model = null;
        String error = null;
        try {
            // A body that is not a JSON object throws here and is reported as JSON_EXCEPTION, with
            // the raw text still passed along.
            model = parserObj.parseJson(new JSONObject(result));
            // A parser signals failure through model.error; the model is then dropped, so
            // listeners can test it for null.
            if (model != null && model.error != null) {
                error = model.error;
                model = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = "JSON_EXCEPTION";
        }
        if (response != null) {
            response.onResponse(model, result, error, receivedFrom);
        }
        // The returned value is the same model the listener received.
        return model;
    }
}
