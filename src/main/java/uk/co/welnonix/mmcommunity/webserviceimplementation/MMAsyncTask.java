/*
 * Runs one JSON web request on an AsyncTask worker thread and reports the outcome to a
 * TaskCompletedListner on the main thread. onPreExecute fetches the shared CustomProgressBar and
 * shows it when asked. doInBackground opens the connection, sends the request through HTTPUtils
 * and parses the reply with Gson into parsedResult. onPostExecute hides the progress bar and calls
 * onSuccess or onError depending on isSuccess. The constructor used decides the parse: a Class
 * gives one object wrapped in a list, and a Type gives the whole list.
 */
package uk.co.welnonix.mmcommunity.webserviceimplementation;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import uk.co.welnonix.mmcommunity.customcontrols.CustomProgressBar;
import uk.co.welnonix.mmcommunity.interfaces.TaskCompletedListner;
import uk.co.welnonix.mmcommunity.utils.HTTPUtils;

public class MMAsyncTask<T> extends AsyncTask<Void, Void, List<T>>
{

    private String url;
    private String requestPayload;
    private String requestType;
    /**
     * Raw reply text from HTTPUtils. It stays null if the request threw, and it is what onError
     * receives.
     */
    private String result;
    /**
     * Cleared by onCancelled and read once at the start of doInBackground, so it only stops a
     * request that has not begun.
     */
    boolean runOperation = true;
    private TaskCompletedListner<T> taskCompletedListner;
    private Context context;
    private Type responseType;
    private boolean isSuccess;
    private CustomProgressBar progressDialog;
    private List<T> parsedResult;
    /**
     * Set only through the Class constructor; when non-null it takes precedence over responseType
     * in doInBackground.
     */
    private Class<T> type;
    /**
     * Keeps the exception that ended the request or the parse.
     */
    private Exception chimmerException;
    private String errormessage;
    private boolean isProgressVisible;

    /**
     * Leaves both type and responseType null; the other two constructors call this one and then
     * set one of them.
     */
    public MMAsyncTask(Context activityContext, TaskCompletedListner<T> listener, String requestURL, String requestString, String requestType, boolean isProgressVisible)
    {
        taskCompletedListner = listener;
        context = activityContext;
        url = requestURL;
        requestPayload = requestString;
        this.requestType = requestType;
        this.isProgressVisible = isProgressVisible;
    }

    public MMAsyncTask(Context activityContext, TaskCompletedListner<T> listener, Class<T> type, String requestURL, String requestString, String requestType, boolean isProgressVisible)
    {
        this(activityContext, listener, requestURL, requestString, requestType, isProgressVisible);
        this.type = type;
    }

    public MMAsyncTask(Context activityContext, TaskCompletedListner<T> listener, Type type, String requestURL, String requestString, String requestType, boolean isProgressVisible)
    {
        this(activityContext, listener, requestURL, requestString, requestType, isProgressVisible);
        responseType = type;
    }

    @Override
    protected void onCancelled()
    {
        runOperation = false;
        super.onCancelled();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        // The instance is fetched even when it is not shown, because onPostExecute calls
        // hideProgress on it in every case.
        progressDialog = CustomProgressBar.getInstance();
        if (isProgressVisible)
            progressDialog.showProgress(context);

    }

    @Override
    protected List<T> doInBackground(Void... params)
    {
        if (runOperation)
        {
            URL obj = null;
            try
            {
                obj = new URL(url);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            HttpsURLConnection urlConnection = null;
            try
            {
                // openConnection() returns null on failure. The HTTP helpers then throw, and the
                // outer catch records the failure.
                urlConnection = openConnection(url, requestPayload);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // The method name is matched ignoring case. Any other value sends nothing and
                // leaves result null, so the task ends in onError(null).
                if (requestType.equalsIgnoreCase(HTTPUtils.HTTP_POST))
                {
                    result = HTTPUtils.httpPost(urlConnection, requestPayload, context);
                }
                else if (requestType.equalsIgnoreCase(HTTPUtils.HTTP_GET))
                {
                    result = HTTPUtils.httpGet(urlConnection);
                }

                // Null or empty text counts as failure, which also covers a 200 reply with an
                // empty body.
                if (result == null || result.isEmpty())
                {
                    isSuccess = false;
                }
                else
                {
                    // A 201 reply carries no body, so success is reported with parsedResult still
                    // null.
                    if (result.equalsIgnoreCase("Created") || result.equalsIgnoreCase("Created"))
                    {
                        isSuccess = true;
                    }
                    else
                    {
                        try
                        {
                            Gson gson = new Gson();

                            // Null and empty were handled above, so only the text "null", in any
                            // case, reaches this branch. It returns an empty list before isSuccess
                            // is set, so onPostExecute still calls onError with that text.
                            if (result == null || result.equals("") || result.equalsIgnoreCase("null"))
                            {
                                return new ArrayList<>();
                            }
                            else
                            {
                                // With type set to a class, one JSON object becomes the only
                                // element of a new list of size 1. With responseType set to a list
                                // Type, Gson builds the list itself.
                                if (type != null)
                                {
                                    // Convert to single object
                                    T single = gson.fromJson(result, type);
                                    parsedResult = new ArrayList<>();
                                    parsedResult.add(single);
                                }
                                else
                                {
                                    // Convert to list
                                    parsedResult = gson.fromJson(result, responseType);
                                }
                            }

                            isSuccess = true;

                        }
                        catch (Exception exception)
                        {
                            isSuccess = false;
                            chimmerException = exception;
                        }
                    }
                }

            }
            catch (Exception ex)
            {
                // Failures thrown by the HTTP helpers land here, with result still null because
                // its assignment never completed.
                isSuccess = false;
                chimmerException = ex;
            }
        }
        // Null when nothing was parsed, for example after a failure or a "Created" reply.
        return parsedResult;
    }

    @Override
    protected void onPostExecute(List<T> result)
    {
        super.onPostExecute(result);
        // Hidden on both outcomes, whether or not it was shown.
        progressDialog.hideProgress();

        if (isSuccess)
        {
            taskCompletedListner.onSuccess(result);
        }
        else
        {
            // this.result is the raw reply text, not the parameter; it is null when the request
            // threw before returning.
            taskCompletedListner.onError(this.result);
        }
    }

    /**
     * Looks up the platform default verifier on every call, so a later change to the default takes
     * effect here too.
     */
    public static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier()
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static HttpsURLConnection openConnection(String urlString, String param)
    {
        HttpsURLConnection connection = null;
        try
        {
            URL url = new URL(urlString);
            if (url.getProtocol().toUpperCase().equals("HTTPS"))
            {
                connection = (HttpsURLConnection) url.openConnection();
            }
            else
            {
                connection = (HttpsURLConnection) url.openConnection();
            }
            // The read timeout is 10000 ms. No connect timeout is set, so connecting uses the
            // platform default.
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Accept", "*/*");
            connection.setUseCaches(false);

            // Not connected yet: the caller may still make it a GET. Writing the body or reading
            // the reply connects it.
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return connection;
    }

    /**
     * Passing a null KeyStore to init makes the factory use the platform's default trust store.
     * The new socket factory becomes the default only for HttpsURLConnection instances created
     * after this call; any failure is printed and the previous default is kept.
     */
    public static void useDefaultTrustManagers()
    {
        // Install the platform trust managers, which validate certificate chains
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
