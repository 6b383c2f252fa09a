/*
 * Holds one page of a list reply as string maps, along with the error code, total and offset
 * reported with it.
 */
package com.tech.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StructMutilHashMapList {
    private int m_ErrNo;//后台返回错误码

//通用map结构体列表
    private List<HashMap<String, String>> m_list = new ArrayList<HashMap<String , String>>();

    private int m_total;//列表最大

    private int m_offset;//当前第几页

    /**
     * Returns the live list, so a caller's changes alter this object.
     */
    public List<HashMap<String , String>> getList() {
        return m_list;
    }

    /**
     * Replaces the list reference itself. The list starts as an empty ArrayList, so getList gives
     * null only if null is passed here.
     */
    public void setListData(List<HashMap<String , String>> mListData) {
        this.m_list = mListData;
    }

    public int getTotal() {
        return m_total;
    }

    public void setTotal(int m_total) {
        this.m_total = m_total;
    }

    public int getOffset() {
        return m_offset;
    }

    public void setOffset(int m_offset) {
        this.m_offset = m_offset;
    }

    public int getErrNo() {
        return m_ErrNo;
    }

    public void setErrNo(int m_ErrNo) {
        this.m_ErrNo = m_ErrNo;
    }
}
