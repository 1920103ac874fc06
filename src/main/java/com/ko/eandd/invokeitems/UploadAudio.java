/*
 * Uploads an audio clip, given as a file path or a byte array, as one multipart/form-data POST
 * made inside the constructor. The MD5 of the content serves as the id in the URL and as the form
 * filename. The Code field of the JSON reply decides whether the upload succeeded, and the result
 * is left in audioId and isFaild for getAudioId to read. Any exception ends the attempt quietly.
 * Because the constructor blocks on network I/O, it has to be built off the UI thread.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.JsonUtility;
import android.common.MD5;

import com.ko.eandd.configuration.Guids;
import com.ko.eandd.configuration.Urls;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadAudio {
    private String audioId;
    /**
     * Starts as failure and turns false only after an HTTP 200 with a non-negative Code, so any
     * early exit or exception leaves getAudioId returning null.
     */
    private Boolean isFaild = true;
	public UploadAudio(String filePath, boolean needServerMakeImageLite) {
		try {
			String end = "\r\n";   
	        // Despite its name, this holds the whole Content-Type header value. Multipart rules
	        // require each delimiter line in the body to be two hyphens plus the boundary named
	        // here, so these literals must change together.
	        String boundary = "multipart/form-data; boundary=--------------------------7d03135102b8";   
	        FileInputStream fis = new FileInputStream(filePath);
	        // Hashing reads the stream to its end, which is why it is closed here and the file is
	        // opened a second time for the upload.
	        audioId = MD5.calculateMD5(fis);
	        fis.close();
	        String urlStr = Urls.uploadsRootUrl + "/vh/" + Guid.empty.toString() + "/" + Guids.amsAppId.toString()
	        		+ "/Management/" + audioId + "/Add";
	        if (needServerMakeImageLite)
	        	urlStr += "?generateScreenShot=true";
	        URL url = new URL(urlStr);   
	        HttpURLConnection con = (HttpURLConnection)url.openConnection();   
	        /* 允许Input、Output，不使用Cache */  
	        con.setDoInput(true);   
	        con.setDoOutput(true);   
	        con.setUseCaches(false);   
	        // Sending in 10 KB chunks lets the file go out without the connection first buffering
	        // the whole body to learn its length.
	        con.setChunkedStreamingMode(10240);
	        /* 设置传送的method=POST */  
	        con.setRequestMethod("POST");   
	        /* setRequestProperty */  
	        con.setRequestProperty("Content-Type", boundary);   
	   
	        /* 设置DataOutputStream */  
	        DataOutputStream ds = new DataOutputStream(con.getOutputStream());   
	        ds.writeBytes("----------------------------7d03135102b8" + end);   
	        ds.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\"; filename=\"" + audioId + "\"" + end);
	        ds.writeBytes("Content-Type: application/octet-stream"+end);
	        ds.writeBytes(end);
	        
	        /* 取得文件FileInputStream */  
	        FileInputStream fStream = new FileInputStream(filePath);   
	        /* 设置每次写入10240bytes */  
	        int bufferSize = 10 * 1024;   
	        byte[] buffer = new byte[bufferSize];   
	   
	        int length = -1;   
	        /* 从文件读取数据至缓冲区 */  
	        while((length = fStream.read(buffer)) != -1)   
	        {   
	            /* 将资料写入DataOutputStream中 */  
	            ds.write(buffer, 0, length);   
	        }   
	        fStream.close();
	        ds.writeBytes(end);   
	        ds.writeBytes("----------------------------7d03135102b8--" + end);   
	   
	        /* 刷新流，写入的东西生成Http正文 */  
	        ds.flush();   
	        
	        /* 从返回的输入流读取响应信息 */  
    	    int statusCode = con.getResponseCode();
    	    if(statusCode == 200){   
		        StringBuilder sb = new StringBuilder();  
		        InputStream inputStream = con.getInputStream();
		        BufferedInputStream in = new BufferedInputStream(inputStream);
		        while (true) {
		        	int ch = in.read();
		            if (ch != -1) {
		                sb.append((char) ch);
		            }else{
		            	break;
		            }
		        }
		        JSONObject json = JsonUtility.parseToJsonObject(sb.toString()); 
		        // optInt yields 0 when Code is absent or not a number, so a reply without Code
		        // counts as success here; for example, Code -1 keeps isFaild true, while Code 0 or
		        // 3 clears it.
		        int code = json.optInt("Code");
		        if(code >= 0){
		        	isFaild = false;
		        }
    	    }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Sends the same request as the file constructor, but hashes and writes an in-memory array and
	 * sets no chunked mode, so the connection holds the whole body before sending.
	 */
	public UploadAudio(byte[] toUploadData, boolean needServerMakeImageLite) {
		try {
			String end = "\r\n";   
	        String boundary = "multipart/form-data; boundary=--------------------------7d03135102b8";   
	        audioId = MD5.calculateMD5(toUploadData);
	        String urlStr = Urls.uploadsRootUrl + "/vh/" + Guid.empty.toString() + "/" + Guids.amsAppId.toString()
	        		+ "/Management/" + audioId + "/Add";
	        if (needServerMakeImageLite)
	        	urlStr += "?generateScreenShot=true";
	        URL url = new URL(urlStr);   
	        HttpURLConnection con = (HttpURLConnection)url.openConnection();   
	        /* 允许Input、Output，不使用Cache */  
	        con.setDoInput(true);   
	        con.setDoOutput(true);   
	        con.setUseCaches(false);   
	        /* 设置传送的method=POST */  
	        con.setRequestMethod("POST");   
	        /* setRequestProperty */  
	        con.setRequestProperty("Content-Type", boundary);   
	   
	        /* 设置DataOutputStream */  
	        DataOutputStream ds = new DataOutputStream(con.getOutputStream());   
	        ds.writeBytes("----------------------------7d03135102b8" + end);   
	        ds.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\"; filename=\"" + audioId + "\"" + end);
	        ds.writeBytes("Content-Type: application/octet-stream"+end);
	        ds.writeBytes(end);
	        ds.write(toUploadData);
	        ds.writeBytes(end);   
	        ds.writeBytes("----------------------------7d03135102b8--" + end);   
   
	        /* 刷新流，写入的东西生成Http正文 */  
	        ds.flush();   
	        
	        /* 从返回的输入流读取响应信息 */  
    	    if(con.getResponseCode() == 200){   
		        StringBuilder sb = new StringBuilder();  
		        InputStream inputStream = con.getInputStream();
		        BufferedInputStream in = new BufferedInputStream(inputStream);
		        while (true) {
		        	int ch = in.read();
		            if (ch != -1) {
		                sb.append((char) ch);
		            }else{
		            	break;
		            }
		        }
		        JSONObject json = JsonUtility.parseToJsonObject(sb.toString()); 
		        int code = json.optInt("Code");
		        if(code >= 0){
		        	isFaild = false;
		        }
    	    }
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the MD5 id only after a confirmed success and null otherwise, so callers must check
	 * for null.
	 */
	public String getAudioId(){
		return (isFaild)?null:audioId;
	}
}
