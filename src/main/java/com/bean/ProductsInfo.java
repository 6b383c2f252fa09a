/*
 * Holds a product's function, name and URL path as strings. The constructor sets all three and the
 * getters read them back; the fields stay public and can be changed.
 */
package com.bean;

public class ProductsInfo {
    public String function;  
    //产品名称  
    public String name;  
    //产品url路径 
    public String url;
    
    public String getFunction() {  
        return function;  
    }
    
    public String getName() {  
        return name;  
    }  
    
    public String getUrl() {  
        return url;  
    }

    public ProductsInfo(String strFunction, String strName, String strUrl) {  
        function = strFunction;  
        name  = strName;  
        url = strUrl;
    }  

}
