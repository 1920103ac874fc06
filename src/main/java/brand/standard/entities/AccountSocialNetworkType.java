/*
 * Social network kinds with fixed int codes; getValue gives a constant's code and valueOf(int)
 * maps a code back.
 */
package brand.standard.entities;

public enum AccountSocialNetworkType {

	/// <summary>
    /// 无类型
    /// </summary>	
	NONE(0),
	/// <summary>
    /// MSN
    /// </summary>	
	MSN(1),
	/// <summary>
    /// QQ
    /// </summary>	
	QQ(2),;
	
	private final int value;  
	
	AccountSocialNetworkType(int switchType){
		value = switchType;  
	}
	
    public int getValue() {  
        return value;  
    }  
    
    /**
     * Checks QQ, then MSN; any other int, such as 0 or 7, falls back to NONE, so unlike the
     * generated valueOf(String) this overload never throws.
     */
    public static AccountSocialNetworkType valueOf(int switchType) {
    	
    	if(switchType == AccountSocialNetworkType.QQ.getValue()){
    		return AccountSocialNetworkType.QQ;
    	}
    	else if(switchType == AccountSocialNetworkType.MSN.getValue()){
    		return AccountSocialNetworkType.MSN;
    	}
    	else{
    		return AccountSocialNetworkType.NONE;
    	}
    }
}
