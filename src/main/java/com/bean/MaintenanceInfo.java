/*
 * Carries one maintenance record as strings: the project name, its maintenance time and its
 * content. The constructor fills all three, the getters return them, and the public fields can
 * also be written directly.
 */
package com.bean;

public class MaintenanceInfo {
	//项目名称  
    public String project;  
    //项目维护时间 
    public String time;
    //项目内容
    public String content;
    
    public String getProject() {  
        return project;  
    } 
    
    public String getTime() {  
        return time;  
    }  
    
    public String getContent() {  
        return content;  
    }

    public MaintenanceInfo(String strProject, String strTime, String strContent) {  
        project  = strProject;  
        time  = strTime;  
        content = strContent;
    }  

}
