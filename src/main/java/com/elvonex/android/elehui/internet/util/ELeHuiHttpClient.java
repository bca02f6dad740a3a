/*
 * Wraps the app's HTTP traffic. Relative paths become full URLs against the configured host.
 * Requests then go out either through one shared asynchronous client or, for streamed GETs and
 * multipart uploads, through blocking HttpURLConnection calls. post attaches the logged-in user's
 * sessionId. When that id is empty, it makes a silent login with stored credentials, at most once
 * while the class is loaded, and resends the original request from the login callback. The
 * asynchronous methods share the static client, its 15-second timeout and the one-shot login flag.
 * The blocking methods run on the caller's thread and report failure as null or an empty string.
 */
package com.elvonex.android.elehui.internet.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.login.been.LoginBeen;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ELeHuiHttpClient {
    // 每个请求用自己的 HttpContext（共享的放在上一级）：httpclient 从 context 里取当前连接，
    // 同时在途的请求共用一个 context 会取到别的请求已释放的连接
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // Wrapping the shared context in a BasicHttpContext gives each request its own
            // attribute map. Lookups of attributes it has not set still fall through to the shared
            // parent, so state such as a cookie store set on the client stays visible.
            return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    // 隐形登录只尝试一次
    private static boolean flagInternetOne = true;

    /**
     * Sends a GET with no session handling, using whatever timeout is currently set on the shared
     * client. The library appends params as a query string.
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        url.indexOf("?");
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);

        // With no LoginBeen at all, nothing is sent and responseHandler is never called. The login
        // fallback below only covers a bean whose sessionId is empty.
        if (ELeHuiApplication.getApplication().getLoginBeen() != null) {
            String sessionId_post = ELeHuiApplication.getApplication().getLoginBeen().getSessionId();
            if (sessionId_post != null && !TextUtils.isEmpty(sessionId_post)) {
                params.put("sessionId", sessionId_post);
            } else if (flagInternetOne) {
                flagInternetOne = false;
                // The original request is handed to login, which resends it from its callback.
                // Returning here keeps it from also going out now.
                login(url, params, responseHandler);
                return;
            }
            // The timeout is set on the shared client, so it also applies to any later get.
            client.setTimeout(15 * 1000);
            client.post(url, params, responseHandler);
        }
    }

    /**
     * Works like post but never triggers the silent login, and it sends even when no user bean
     * exists. login uses it because the sessionId is exactly what is missing at that point.
     */
    public static void postNoSession(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        url = getAbsoluteUrl(url);
        if (ELeHuiApplication.getApplication().getLoginBeen() != null) {
            String sessionId_post = ELeHuiApplication.getApplication().getLoginBeen().getSessionId();
            if (sessionId_post != null && !TextUtils.isEmpty(sessionId_post)) {
                params.put("sessionId", sessionId_post);
            }
        }
        client.setTimeout(15 * 1000);
        client.post(url, params, responseHandler);
    }

    /**
     * 登陆，登录回答后再发出原请求
     */
    public static void login(final String url, final RequestParams postParams, final AsyncHttpResponseHandler responseHandler) {
        /**
         * 获取登陆需要的信息
         */
        String registrationID = ELeHuiApplication.getApplication().getShare("registrationID");
        String userName = ELeHuiApplication.getApplication().getShare("userName");
        String passWord = ELeHuiApplication.getApplication().getShare("passWord");
        String SessionId_sp = ELeHuiApplication.getApplication().getShare("sessionId");

        System.err.println("===============隐形登录:=registrationID:==" + registrationID);
        System.err.println("===============隐形登录:=userName:==" + userName);
        System.err.println("===============隐形登录:=passWord:==" + (TextUtils.isEmpty(passWord) ? "" : "******"));
        System.err.println("===============隐形登录:=sessionId:==" + (TextUtils.isEmpty(SessionId_sp) ? "" : "******"));
        RequestParams params = new RequestParams();
        params.put("account", userName);
        params.put("password", passWord);
        params.put("token", registrationID);
        params.put("loginType", "0");
        params.put("deviceType", "Android");

        // Routed through postNoSession so the login call cannot re-enter the silent-login fallback
        // in post.
        ELeHuiHttpClient.postNoSession("/mobile/login/login", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity responseEntity) {
                if (responseEntity != null) {

                    // The bean is parsed before the success flag is checked, but it is stored only
                    // when isSuccess is true. Its sessionId is then saved under "sessionId" so the
                    // resend below picks it up.
                    LoginBeen rBeen = JSON.parseObject(responseEntity.getResponseObject(), LoginBeen.class);
                    if (responseEntity.isSuccess()) {
                        ELeHuiApplication.getApplication().setLoginBeen(rBeen);
                        ELeHuiApplication.getApplication().saveShare("sessionId", rBeen.getSessionId());

                    }
                }
                // 登录是异步的，原请求带上登录后保存的sessionId
                postParams.put("sessionId", ELeHuiApplication.getApplication().getShare("sessionId"));
                client.setTimeout(15 * 1000);
                client.post(url, postParams, responseHandler);
            }

            @Override
            public void onFail(String errorMessage) {
                // A failed login still resends the original request, using whatever sessionId was
                // stored before.
                onReceiveResult(null);
            }
        });

    }

    /**
     * Performs a blocking GET, URL-encoding params as UTF-8 into the query string. For example,
     * {a=1} on "/x" gives host + "/x?a=1&", keeping the trailing "&"; an empty map gives a bare
     * "?". Returns the open response stream, which the caller reads and closes, or null after any
     * exception. Only a 5-second connect timeout is set; no read timeout is set.
     */
    public static InputStream request2Input(String urls, Map<String, String> params) {
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            String spec = getAbsoluteUrl(urls);
            StringBuffer sb = new StringBuffer();
            Set<String> set = params.keySet();
            for (String name : set) {
                String value = params.get(name);
                // String.valueOf turns a null value into the text "null" before encoding.
                sb.append(name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8") + "&");
            }
            spec = spec + "?" + sb.toString();
            URL url = new URL(spec);
            // 打开一条连接
            conn = (HttpURLConnection) url.openConnection();

            // 选择请求方法
            conn.setRequestMethod("GET");
            // 设置连接超时
            conn.setConnectTimeout(5000);
            // 允许输入
            conn.setDoInput(true);

            // 连接资源服务器
            conn.connect();
            is = conn.getInputStream();
        } catch (Exception e) {
            // On failure the connection is dropped here. On success it stays open behind the
            // returned stream.
            if (null != conn) {
                // 不成功还要关闭连接
                conn.disconnect();
            }
            e.printStackTrace();
        }
        return is;
    }

    /**
     * Matches the scheme anywhere in the string, not only at the start.
     */
    private static boolean hasScheme(String url) {
        return url.contains("http://") || url.contains("https://");
    }

    public static String getAbsoluteUrl(String relativeUrl) {
        if (!hasScheme(relativeUrl)) {
            if (hasScheme(ELeHuiConstant.HOST_URL.trim())) {
                relativeUrl = ELeHuiConstant.HOST_URL.trim() + relativeUrl;
            } else {
                ELeHuiConstant.HOST_URL = "http://" + ELeHuiConstant.HOST_URL.trim();
                relativeUrl = ELeHuiConstant.HOST_URL.trim() + relativeUrl;
            }
        }
        return relativeUrl;
    }

    /**
     * 上传文件
     */
    public static String postWithFiles(String actionUrl, Map<String, String> params, List<String> files) {
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        try {
            // A random UUID serves as the part boundary, which must not occur inside any part's
            // content.
            String BOUNDARY =  UUID.randomUUID().toString(); // 边界标识 随机生成
            String PREFIX = "--", LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data"; // 内容类型

            URL uri = new URL(actionUrl);
            conn = (HttpURLConnection) uri.openConnection();
            // Chunked streaming sends the body as it is written, instead of buffering all of it to
            // compute a Content-Length; this matters for large files.
            conn.setChunkedStreamingMode(64 * 1024); // 设置64K

            conn.setReadTimeout(30000); /* 设置读取数据超时 */
            conn.setDoInput(true); /* 设置允许输入 */
            conn.setDoOutput(true); /* 设置允许输出 */
            conn.setUseCaches(false); /* 不允许使用缓存 */
            conn.setRequestMethod("POST"); /* 设置请求方式 */
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Charset", "UTF-8"); /* 设置编码 */
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";" + "boundary=" + BOUNDARY);

            StringBuilder textEntity = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) { // 构造文本类型参数的实体数据
                    textEntity.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    textEntity.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    textEntity.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                    textEntity.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                    textEntity.append(LINE_END);// 参数头设置完以后需要两个换行，然后才是参数内容
                    textEntity.append(entry.getValue());
                    textEntity.append(LINE_END);
                }
            }

            dos = new DataOutputStream(conn.getOutputStream());// 发送文本格式数据
            // getBytes() with no argument encodes in the platform default charset, which on
            // Android is UTF-8.
            dos.write(textEntity.toString().getBytes());

            InputStream is;
            byte[] buffer = new byte[8192];// 8k
            int len;
            if (files != null) {
                for (String file : files) { // 发送文件数据
                    StringBuilder fileEntity = new StringBuilder();
                    fileEntity.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    // The filename is the part of the path after the last "/", or the whole path
                    // if there is no "/".
                    fileEntity.append("Content-Disposition: form-data; name=\"file\"; filename=\"").append(file.substring(file.lastIndexOf("/") + 1)).append("\"").append(LINE_END);
                    fileEntity.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
                    fileEntity.append(LINE_END);// 参数头设置完以后需要两个换行，然后才是参数内容
                    dos.write(fileEntity.toString().getBytes());
                    is = new FileInputStream(file);
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // Ends the file content so the next boundary line starts on a line of its own.
                    dos.write(LINE_END.getBytes());
                }
            }

            // The closing delimiter is the boundary with "--" on both sides.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes(); /* 写上结尾标识 */
            dos.write(end_data);
            dos.close(); // ends the request body before the response is read; the close below then does nothing

            /* 获取调用返回响应信息 */
            int res = conn.getResponseCode();
            StringBuilder sb1 = null;
            // For error statuses getInputStream throws, which lands in the catch and returns "". A
            // 2xx status other than 200 skips the read loop and also returns "".
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            if (res == 200) {
                sb1 = new StringBuilder();
                String ss;
                while ((ss = br.readLine()) != null) {
                    sb1.append(ss).append("\n");
                }
            }

            br.close();
            dos.close();
            conn.disconnect();
            return sb1 == null ? "" : sb1.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The finally block runs on both the success and exception paths, so the stream and
            // connection are released even after an exception.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
