/*
 * Sends one form-encoded POST for each instance, and the request starts as soon as the constructor
 * runs. On a background thread the AsyncTask joins Param's pairs into the body, writes it, and
 * reads the whole response into one string. onPostExecute runs on the UI thread and passes a
 * non-null body to OnResult. It calls OnError when an exception left the result null. Param keeps
 * names and values in two parallel lists that share the same index.
 */
package com.alvavan.entregas;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class WS {

    public final String method = "POST";
    public  HttpURLConnection httpURLConnection;
    public final String urlStr;
    public final Param param;
    public final OnResult onResult;
    public final OnError onError;
    /**
     * Static, so a single flag is shared by every WS instance rather than kept per request.
     */
    private static boolean showing = false;
    private Context ctx;

    public WS(String urlStr, Param param, OnResult onResult, OnError onError, Context pCtx) {
        this.urlStr = urlStr;
        this.param = param;
        this.onResult = onResult;
        this.ctx = pCtx;
        this.onError = onError;

        // The request is launched from the constructor, so the callbacks and context must be ready
        // before calling new WS(...). No further call is needed to send it.
        BackgroundHttp backgroundHttp = new BackgroundHttp(this.ctx);
        backgroundHttp.execute();
    }

    private void showError() {
        if (!showing) {
            Toast.makeText(ctx, "Comprueba tu conexión a internet", Toast.LENGTH_SHORT).show();
            showing = false;
        }
    }

    private class BackgroundHttp extends AsyncTask<String, Void, String> {
        Context ctx;

        public BackgroundHttp(Context pCtx){
            this.ctx = pCtx;
        }

        @Override
        protected String doInBackground(String... parms) {

            String post_data = "";

            // Each pair ends in "&". For example, a=1 and b="x y" give "a=1&b=x+y&", and an empty
            // Param sends an empty body.
            for(int i = 0; i < param.size(); i++){
                post_data = post_data + param.getParam(i);
            }

            try{
                URL url= new URL(urlStr);
                httpURLConnection = (HttpURLConnection)url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);

                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                bufferedWriter.write(post_data);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.flush();
                outputStream.close();

                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

                String result = "";
                String line = "";

                // readLine drops line terminators, so a response of "ok\nfin" arrives as "okfin".
                while((line = bufferedReader.readLine())!= null){
                    result += line;
                }

                bufferedReader.close();
                inputStream.close();

                httpURLConnection.disconnect();

                return result;

            }catch(MalformedURLException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }finally {
                // An error status or a dropped network would otherwise leave the connection open.
                if (httpURLConnection != null) httpURLConnection.disconnect();
            }

            // Reached only after a caught exception. HttpURLConnection also throws IOException
            // from getInputStream on error statuses, so those end up here too.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Only null is treated as failure; an empty response body "" still goes to OnResult.
            if (result != null) {
                Log.d("resultado",result);
                onResult.OnResult(result);
            } else {
                try {
                    onError.OnError();
                    Log.d("ERROR_WS", "resultado == null");
                }catch ( Exception e){
                    e.printStackTrace();
                }
            }
        }

    }

    public static class Param {
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> values = new ArrayList<>();

        /**
         * Name and value are both URL-encoded as UTF-8. If encoding throws, the pair is replaced
         * by "" and the rest of the body is still sent.
         */
        private String urlPost(String name, String value){
            try{
                return URLEncoder.encode(name,"utf8") + "=" + URLEncoder.encode(value, "utf8") + "&";
            }catch(UnsupportedEncodingException e){
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Names are not deduplicated, so adding the same name twice sends it twice, in insertion
         * order.
         */
        public void add(String name, String value){
            names.add(name);
            values.add(value);
        }

        public int size(){
            return names.size();
        }

        /**
         * i must be below size(). add grows both lists together, so the same index always pairs a
         * name with its value.
         */
        public String getParam(int i){
            return urlPost(names.get(i), values.get(i));
        }

    }

    public interface OnResult {
        void OnResult(String res);
    }

    public interface OnError {
        void OnError();
    }

}
