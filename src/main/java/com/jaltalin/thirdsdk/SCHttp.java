/*
 * Blocking HTTP GET and POST helpers built on HttpURLConnection and shared through a lazily
 * created singleton. Each request reports to an optional delegate, with Success receiving the
 * status code and response stream, or Error receiving the exception. The connection is then
 * disconnected on every path. A call can block for up to 30 seconds to connect plus 30 seconds per
 * read, and Android rejects network use on the main thread, so callers must run these methods on a
 * worker thread.
 */
package com.jaltalin.thirdsdk;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SCHttp {
    private static SCHttp s_instance = null;
    /**
     * 取得单例
     * @return SCHttp
     */
    public static SCHttp sharedInstance()
    {
        // The instance is created on the first call and reused by every later call.
        if ( s_instance == null )
        {
            s_instance = new SCHttp();
        }
        return s_instance;
    }
    
    /**
     * http get 
     * @param url
     * @param delegate
     */
    public void HttpGet( String url, SCHttpDelegate delegate )
    {
        HttpURLConnection conn = null;
        try
        {
            URL httpurl = new URL( url);  //新建一个URL对象
            conn = (HttpURLConnection) httpurl.openConnection(); //打开一个HttpURLConnection连接  
            //设置超时时间  
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);  
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(false); //GET 不写请求体，打开输出会被 Android 改作 POST
            conn.setRequestMethod("GET"); //请求方式为GET  
            conn.setRequestProperty("Accept-Charset", "utf-8");
            // getResponseCode sends the request and waits for the status line. getInputStream
            // throws for status 400 and above, so those responses go to Error and Success only
            // sees lower codes.
            int code = conn.getResponseCode();//请求返回的状态码 
            InputStream is = conn.getInputStream();  
            if ( null != delegate)
            {
                // The stream is closed as soon as Success returns, so the delegate must read it
                // fully inside Success. If Success throws, the same catch also calls Error.
                delegate.Success(code, is);
            }
            is.close();
        }
        catch (Exception e)
        {
            if ( delegate != null )
            {
                delegate.Error(e);
            }
            e.printStackTrace();
        }
        finally
        {
            if ( conn != null )
            {
                // This runs after both success and failure. conn stays null when the URL is
                // malformed, so there is nothing to disconnect in that case.
                conn.disconnect();
            }
        }
    }
    
    /**
     * http post 
     * @param url
     * @param data
     * @param delegate
     */
    public void HttpPost( String url, String data, SCHttpDelegate delegate)
    {
        HttpURLConnection conn = null;  
        try
        {
            // A null data throws NullPointerException before any connection opens; the exception
            // goes to Error and conn stays null.
            byte[] sendData = data.getBytes("utf-8"); //得到发送数据
            URL httpurl = new URL(url);  //新建一个URL对象
            conn = (HttpURLConnection) httpurl.openConnection(); //打开一个HttpURLConnection连接     
            //设置超时时间  
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(30 * 1000);  
            conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); //允许输出流  
            conn.setRequestMethod("POST"); //请求方式为POST 
            conn.setUseCaches(false);      //Post请求不使用缓存  
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");   //设置请求体的类型是文本类型  
            // The length is in bytes, not characters. For example, "a=中" is 3 characters but 5
            // UTF-8 bytes.
            conn.setRequestProperty("Content-Length", String.valueOf(sendData.length));   //设置请求体的长度  
            conn.setRequestProperty("Accept-Charset", "utf-8");
            
            OutputStream os = conn.getOutputStream(); //获得一个输出流,向服务器写数据  
            os.write(sendData, 0, sendData.length); //写入请求的字符串  
            os.flush();
            // The body must be fully written and closed before getResponseCode, which sends it and
            // then reads the reply.
            os.close();

            int code = conn.getResponseCode();//请求返回的状态码 
            InputStream is = conn.getInputStream();  
            if ( null != delegate)
            {
                delegate.Success(code, is);
            }
            is.close();
        }
        catch (Exception e)
        {
            if ( delegate != null )
            {
                delegate.Error(e);
            }
            e.printStackTrace();
        }
        finally
        {
            if ( conn != null )
            {
                conn.disconnect();  
            }
        }
    }
}
