/*
 * Holds one purchased product's id, name, piece and price, all as strings. The constructor sets
 * them once, and the getters read them back. The fields are public as well, so callers can also
 * overwrite them directly.
 */
package com.bean;

public class BuyProductsInfo {
	
    //产品Id  
    public String proId;  
    //产品名  
    public String proName;  
    /**
     * Like every other field here, this is kept as a raw string and is never parsed or checked.
     */
    public String proPiece;  
    //产品价格 
    public String proPrice;  
    
    public String getProId() {  
        return proId;  
    }  
    
    public String getProName() {  
        return proName;  
    }
    
    public String getProPiece() {  
        return proPiece;  
    }
    
    public String getProPrice() {  
        return proPrice;  
    }

    public BuyProductsInfo(String strProId, String strProName, String strProPiece, String strProPrice) {  
        proId  = strProId;  
        proName  = strProName;  
        proPiece = strProPiece;  
        proPrice = strProPrice;
    }  

}
