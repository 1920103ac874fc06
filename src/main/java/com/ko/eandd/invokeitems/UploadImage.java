/*
 * Sends image bytes in one multipart POST made from the constructor. The image is stored under a
 * freshly generated Guid rather than a content hash. That id is exposed through getImageId only
 * when the reply confirms success. A failure of any kind, exceptions included, leaves isFaild true
 * and the getter returning null.
 */
package com.ko.eandd.invokeitems;

import android.common.Guid;
import android.common.JsonUtility;

import com.ko.eandd.configuration.Urls;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UploadImage {
	private String imageId;
    private Boolean isFaild = true;
	public UploadImage(byte[] toUploadData) {
		try {
			String end = "\r\n";   
	        String boundary = "multipart/form-data; boundary=--------------------------7d03135102b8";   
	        // A new Guid is made per instance, so uploading the same bytes twice gives two
	        // different ids.
	        imageId = Guid.newGuid().toString();
	        URL url = new URL(Urls.uploadsRootUrl + "/is/koed/Management/" + imageId + "/Add");   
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
	        // The part always carries the filename abc.jpg whatever the data is; the upload is
	        // addressed by imageId in the URL instead.
	        ds.writeBytes("Content-Disposition: form-data; name=\"uploadedFile\"; filename=\"abc.jpg\"" + end);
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
		        // Unlike the audio upload, only a Code of exactly 0 counts here, and an absent
		        // Code also reads as 0 through optInt.
		        if(code == 0){
		        	isFaild = false;
		        }
    	    }
		} catch (Exception e) {
		}
	}
	
	public String getImageId(){
		return (isFaild)?null:imageId;
	}
}
