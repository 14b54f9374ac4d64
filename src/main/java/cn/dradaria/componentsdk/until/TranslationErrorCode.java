/*
 * Maps raw SDK error codes onto the 10001–10009 range after logging the incoming value; 0 passes
 * through unchanged and any unlisted code falls back to -1.
 */
package cn.dradaria.componentsdk.until;

/**
 * 错误码的转换类
 *
 */
public class TranslationErrorCode {

	/**
	 * 转换SDK的错误码
	 */
    public static int translate(int errorCode){
		PayLog.d("TranslationErrorCode","origin errorCode:"+errorCode);
		if(errorCode == 0){
        	//成功时回调
        	return 0;
        }
        
        if(errorCode == 104){
        	return 10001;         	
        }
 
        // Several raw codes collapse into one result here: 110, 120 and 122 all become 10002, so
        // the caller can no longer tell them apart.
        if(errorCode == 110 || errorCode == 120 || errorCode == 122){
        	return 10002;         	
        }
                
        if(errorCode == 106){
        	return 10003;         	
        }
         
        if(errorCode == 41 || errorCode == 51){
        	return 10004; 
        }
        
        if(errorCode == -104 || errorCode == -108
        		|| errorCode == -106 || errorCode == -110){
        	return 10005;
        }
      
        if(errorCode == -102 || errorCode == 112){
        	return 10006;        	
        }
        if(errorCode == 126){
        	return 10007;
        }
        if(errorCode == 127){
        	return 10008;
        }
        if(errorCode == 128){
        	return 10009;
        }
		// Any code not matched above, such as 105, ends up here as -1.
		return -1;
    }
}
