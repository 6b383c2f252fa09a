/*
 * Carries one installation record as strings: the project name, its installation time and its
 * content. The constructor fills all three, the getters return them, and the public fields can
 * also be written directly.
 */
package com.bean;

public class InstallInfo {
    //项目名称  
    public String project;  
    //项目安装时间 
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

    public InstallInfo(String strProject, String strTime, String strContent) {  
        project  = strProject;  
        time  = strTime;  
        content = strContent;
    }  

}
