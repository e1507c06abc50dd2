/*
 * Sends a request over an HttpURLConnection the caller has configured and returns the reply as one
 * string. httpGet and httpPost read the status, choose a stream and pass it to generateString.
 * generateString stores the text in the static result field, which both methods then return; every
 * call in the process shares that field. Each method disconnects in its finally block, so a
 * connection serves one call.
 */
package uk.co.welnonix.mmcommunity.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HTTPUtils {

    private static final String UTF_8 = "UTF-8";
    public static String HTTP_POST = "POST";
    public static String HTTP_GET="GET";
    private static String result;

    public static String httpGet(HttpURLConnection conn) throws Exception {
        // The connection comes set up for a POST: with output on, Android would send it as one.
        conn.setDoOutput(false);
        conn.setRequestMethod("GET");
        try {
            int HttpResult = conn.getResponseCode();

            // Only 200 succeeds here; 201 or any other status falls to the bare Exception.
            if (HttpResult == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                result = generateString(in);
            } else {
                throw new Exception();
            }
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException();
        } catch (IOException e) {
            throw new IOException();
        } catch (Exception e) {
            throw new Exception();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public static String httpPost(HttpURLConnection conn, String content, Context context) throws Exception {

        try {
            // This sets a process-wide property, so keep-alive is off for every later connection
            // too, not just this one.
            System.setProperty("http.keepAlive", "false");

            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(content.getBytes(UTF_8));

            int status = conn.getResponseCode();

            if (status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_CREATED) {
                // For 201 the text read by generateString is discarded. result is overwritten with
                // the status line message, "Created" for a standard 201, and that text is
                // returned.
                if (status == HttpURLConnection.HTTP_CREATED) {
                    InputStream in = new BufferedInputStream(conn.getErrorStream());
                    result = generateString(in);
                    result=conn.getResponseMessage();
                } else {
                    InputStream in = new BufferedInputStream(conn.getInputStream());
                    result = generateString(in);
                }
            } else {
                // The message replaces the body in result, but the bare Exception thrown next
                // means the caller never gets it as a return value.
                InputStream in = new BufferedInputStream(conn.getErrorStream());
                result = generateString(in);
                result=conn.getResponseMessage();
                throw new Exception();
            }
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedEncodingException();
        } catch (IOException e) {
            throw new IOException();
        } catch (Exception e) {
            throw new Exception();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Joins the lines with no separator, so a body "ab\ncd" comes back as "abcd". The reader is
     * closed before the stream, and a failure to close either is rethrown as a bare IOException.
     */
    private static String generateString(InputStream stream) throws IOException {

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(stream, UTF_8);
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();

            String str;
            while ((str = bufferedReader.readLine()) != null) {
                builder.append(str);
            }

            result = builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off while it is read is no reply, not the previous call's result.
            result = null;
        } finally {

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new IOException();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    throw new IOException();
                }
            }
        }
        return result;
    }
}
